/*
 * Wraps a native-style certificate store handle (CertStore) behind methods that return either an
 * int status or a result object, with null standing for failure. Callers must first succeed in
 * initInstance, which stores the handle in m_certStore; every other method checks that handle
 * before doing anything. Each method then follows one pattern: it validates its inputs, makes one
 * call on the underlying object, and passes that object to check_call_result. The first failed
 * check stops the method, and the error is kept through setError and getErrorCode inherited from
 * ESASObject. PIN operations reach the store's default key store and its PinAuthenticator.
 * Certificate operations wrap Certificate and CertFilter objects in the ESACertificate and
 * ESACertFilter wrappers.
 */
package com.my.client;

import android.text.TextUtils;
import android.util.Base64;

import com.my.topesa.ESACodeObject;
import com.my.topesa.ErrorCodes;
import com.my.topesa.CryptoManager;
import com.my.topesa.CertFilter;
import com.my.topesa.CertStore;
import com.my.topesa.Certificate;
import com.my.topesa.CertificateList;
import com.my.topesa.CertificateRequest;
import com.my.topesa.KeyStore;
import com.my.topesa.PinAuthenticator;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one CertStore handle for its whole life, because both initInstance overloads
 * refuse to replace a handle that is already set.
 */
public class ESACertStore extends ESASObject {
    /**
     * Null until an initInstance call succeeds, or set directly by the wrapping constructor; the
     * methods below treat null as "not initialised" and report errNoHandle, except getCertFilter,
     * which reports errReserved1.
     */
    private CertStore m_certStore;

    /**
     * Leaves m_certStore null, so initInstance must be called before any other method can succeed.
     */
    public ESACertStore(){
    }

    /**
     * Wraps an existing handle: the cast means pCodeObject must really be a CertStore, or a
     * ClassCastException is thrown.
     */
    public ESACertStore(ESACodeObject pCodeObject) {
        super(pCodeObject);
        m_certStore = (CertStore) pCodeObject;
    }

    /**
     * Changes the PIN through the default key store's access control. It goes store, then key
     * store, then PinAuthenticator, and checks each object right after the call that produced it,
     * so a failure at any step returns the recorded error code instead of the authenticator's
     * result.
     */
    public int changePin(String pinOld,String pinNew,int userType) {
        if (TextUtils.isEmpty(pinOld) || TextUtils.isEmpty(pinNew)){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if (m_certStore == null){
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        KeyStore keyStore = m_certStore.getDefaultKeyStore();
        // The check targets m_certStore, not keyStore, because the object whose call just ran is
        // the one that reports its status.
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        PinAuthenticator pinAuthenticator = keyStore.getAccessControl();

        if (!check_call_result(keyStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        int res = pinAuthenticator.changePin(pinOld,pinNew,userType);
        if (!check_call_result(pinAuthenticator,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        return res;
    }

    /**
     * Deletes the given certificate from the store; a failure at the wrapper, cast or store step
     * returns the recorded error code, and otherwise the store's own status is returned.
     */
    public int deleteCert(ESACertificate cert) {
        if (m_certStore == null){
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        ESACodeObject esaCodeObject = cert.getESACodeObject();
        if (!check_call_result(cert,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        // The wrapped code object must be a Certificate, which is what the store's deleteCert
        // takes.
        Certificate certificate_ = (Certificate)esaCodeObject;
        if (!check_call_result(certificate_,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        int res = m_certStore.deleteCert(certificate_);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        return res;
    }

    /**
     * Generates a certificate signing request for a new key and returns it as Base64 text, or null
     * with an error recorded when any input is empty, the store is missing or a call fails.
     */
    public String genCsr(String subjectDN,String keyAlg,String digestAlg) {
        if (TextUtils.isEmpty(subjectDN) || TextUtils.isEmpty(keyAlg) || TextUtils.isEmpty(digestAlg)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The encode flag is sent as 1 only when the provider type is exactly 1; any other value,
        // including an error code that getProviderType returns, sends 0.
        boolean bEncode = getProviderType() == 1;
        CertificateRequest certificateRequest = m_certStore.genCsr(subjectDN,keyAlg,digestAlg,bEncode ? 1:0);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        String res = certificateRequest.getB64Encoded();
        if (!check_call_result(certificateRequest,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return res;
    }

    /**
     * Finds one certificate by serial number and, optionally, by issuer, by configuring the
     * store's filter and then reading the filtered list.
     */
    public ESACertificate getCert(String serialNumber,String issuer) {
        if (TextUtils.isEmpty(serialNumber)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The filter comes from the store itself, so the settings made here are expected to shape
        // the later m_certStore.getCerts() call; the filter must be set before that call.
        CertFilter certFilter = m_certStore.getCertFilter();
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        certFilter.setSerialNumber(serialNumber);
        if (!check_call_result(certFilter,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        // An empty or null issuer leaves the issuer criterion unset, so the match uses the serial
        // number alone.
        if (!TextUtils.isEmpty(issuer)){
            certFilter.setIssuer(issuer);

            if (!check_call_result(certFilter,Thread.currentThread().getStackTrace()[2].toString())){
                return null;
            }
        }

        CertificateList certList = m_certStore.getCerts();
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        // Only the first entry of the filtered list is returned; any other matches are ignored.
        Certificate cert = certList.get(0);
        if (!check_call_result(certList,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        ESACertificate esacert = new ESACertificate(cert);
        if (!check_call_result(esacert,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return esacert;
    }

    /**
     * Returns a wrapper around the store's filter so callers can set criteria themselves before
     * calling getCerts.
     */
    public ESACertFilter getCertFilter() {
        if (m_certStore == null){
            setError(ErrorCodes.errReserved1,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        CertFilter certFilter = m_certStore.getCertFilter();
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }
        ESACertFilter esaCertFilter = new ESACertFilter(certFilter);
        if (!check_call_result(esaCertFilter,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return esaCertFilter;
    }

    /**
     * Lists the store's certificates as wrappers, in the order the store returns them.
     */
    public List<ESACertificate> getCerts() {
        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        List<ESACertificate> result = new ArrayList<>();

        CertificateList certList = m_certStore.getCerts();
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        // getSize() is read again on each pass. If any check fails partway through, the list built
        // so far is dropped and null is returned, so callers get either every certificate or none.
        for (int i = 0;i < certList.getSize();i++){
            Certificate cert = certList.get(i);
            if (!check_call_result(certList,Thread.currentThread().getStackTrace()[2].toString())){
                return null;
            }

            ESACertificate esacert = new ESACertificate(cert);
            if (!check_call_result(esacert,Thread.currentThread().getStackTrace()[2].toString())){
                return null;
            }

            result.add(esacert);

            // The store is checked again after each add, so a status the store reports during the
            // loop also aborts the whole listing.
            if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
                return null;
            }
        }
        return result;
    }

    /**
     * Records errNoHandle when uninitialised but still returns the field, so callers receive null
     * in that case.
     */
    public ESACodeObject getESACodeObject() {
        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        return m_certStore;
    }

    /**
     * Returns the store's provider type on success. When the store is missing or its call fails,
     * it returns an error code instead, which callers cannot tell apart from a type value by the
     * int alone.
     */
    public int getProviderType() {
        if (m_certStore == null){
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        int res = m_certStore.getProviderType();
        // The check is inverted compared with the other methods: success returns the value at
        // once, and failure falls through to the recorded error code.
        if (check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return res;
        }
        return (int)getErrorCode();
    }

    /**
     * Opens the named store. The license check runs before the input checks, so a failed license
     * is reported even when the name is empty or the instance is already initialised.
     */
    public int initInstance(String certStoreName) {
        CryptoManager.getInstance().checkLicense();
        if (!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        int res = 0;

        if (TextUtils.isEmpty(certStoreName)){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        // A second initialisation is refused with errReserved1 and leaves the current handle
        // untouched.
        if (m_certStore != null){
            return setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
        }

        // the store is only kept once its initialization succeeded
        CertStore certStore = new CertStore();
        res = certStore.initInstance(certStoreName);

        // On failure this returns the CertStore's own status from initInstance rather than
        // getErrorCode, and m_certStore stays null, so the call can be retried.
        if (!check_call_result(certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return res;
        }

        m_certStore = certStore;
        return res;
    }

    /**
     * Installs a Base64 certificate and returns it read back from the store as a wrapper.
     */
    public ESACertificate installCert(String certB64) {
        if (TextUtils.isEmpty(certB64)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // The text is decoded with NO_WRAP into raw bytes. The id the store returns is then used
        // to fetch the installed certificate, so this install call must succeed first.
        String certId = m_certStore.installCert(Base64.decode(certB64,Base64.NO_WRAP));
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        Certificate cert = m_certStore.getCert(certId);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        ESACertificate esaCert = new ESACertificate(cert);
        if(!check_call_result(esaCert,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return esaCert;
    }

    /**
     * Installs a signing certificate together with an encryption certificate and its protected
     * private key. The key material and settings are read from the params query string.
     */
    public ESACertificate installEncCert(String signedCertB64,String encCertB64,String params) {
        if (TextUtils.isEmpty(signedCertB64) || TextUtils.isEmpty(encCertB64) || TextUtils.isEmpty(params)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        // Any key missing from params leaves its value as the empty string, which is still decoded
        // and passed to the store below.
        int index = -1;
        String private_key_encrypted = "",private_key_seal = "",private_key_iv = "";
        String tmp = "",cipherStr = "";
        URI uri = null;

        // params holds key=value pairs separated by '&'
        for (String item : params.split("&")) {
            // Everything after the first '=' is the value. If an item has no '=', index is -1 and
            // the whole item is used as the value.
            index = item.indexOf("=");
            tmp = item.substring(index + 1, item.length());

            // Only the URI path part of the value is kept. For example, "userSeal=abc" gives tmp
            // "abc", whose path is also "abc".
            uri = URI.create(tmp);
            tmp = uri.getPath();

            // Keys are matched by prefix at position 0, in this order. userCipher and userIV are
            // matched without a trailing '=', so any key starting with those letters also matches,
            // and unknown keys are skipped.
            if (item.indexOf("encPrivateKeyUser=") == 0){
                private_key_encrypted = tmp;
            }else if (item.indexOf("userSeal=") == 0){
                private_key_seal = tmp;
            }else if (item.indexOf("userCipher") == 0){
                cipherStr = tmp;
            }else if (item.indexOf("userIV") == 0){
                private_key_iv = tmp;
            }
        }

        // For example, a cipher value containing "SM4" selects SEA_SM4_ECB; any other value,
        // including a missing one, selects SEA_AES128_CBC.
        String cipherAlg = cipherStr.contains("SM4") ? "SEA_SM4_ECB":"SEA_AES128_CBC";
        boolean bEncode = getProviderType() == 1;
        // All three Base64 key parts and both certificates are decoded with NO_WRAP. The IV is
        // passed even when the cipher chosen is the ECB one.
        String certId = m_certStore.installEncCert(Base64.decode(signedCertB64,Base64.NO_WRAP),Base64.decode(encCertB64,Base64.NO_WRAP),
                Base64.decode(private_key_encrypted,Base64.NO_WRAP),Base64.decode(private_key_seal,Base64.NO_WRAP),cipherAlg,
                Base64.decode(private_key_iv,Base64.NO_WRAP),bEncode);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        // The store's returned id is used to read back the certificate that was just installed, so
        // the returned wrapper reflects what the store holds.
        Certificate cert = m_certStore.getCert(certId);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        ESACertificate esaCert = new ESACertificate(cert);
        if(!check_call_result(esaCert,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return esaCert;
    }

    /**
     * Installs the encryption certificate from Base64 strings as given, leaving decoding to the
     * store, and passes the key envelope in one piece instead of splitting it into separate
     * parameters.
     */
    public ESACertificate installEncCert1(String signedCertB64,String encCertB64,String encKeyEnvelopeB64) {
        if (TextUtils.isEmpty(signedCertB64) || TextUtils.isEmpty(encCertB64) || TextUtils.isEmpty(encKeyEnvelopeB64)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        String certId = m_certStore.installEncCertFromParts(signedCertB64,encCertB64,encKeyEnvelopeB64,true);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        Certificate cert = m_certStore.getCert(certId);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        ESACertificate esaCert = new ESACertificate(cert);
        if(!check_call_result(esaCert,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return esaCert;
    }

    /**
     * Logs in to the default key store with the user PIN.
     */
    public int login(String pin) {
        if (TextUtils.isEmpty(pin)){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if (m_certStore == null){
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        KeyStore keyStore = m_certStore.getDefaultKeyStore();
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        PinAuthenticator pinAuthenticator = keyStore.getAccessControl();
        if (!check_call_result(keyStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        int res = pinAuthenticator.login(pin);
        // The check records any error, but the authenticator's result is returned whether or not
        // the check passes.
        check_call_result(pinAuthenticator,Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    /**
     * Logs out through the same store, key store and authenticator chain as login, and returns the
     * authenticator's result in the same way.
     */
    public int logout() {
        if (m_certStore == null){
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        KeyStore keyStore = m_certStore.getDefaultKeyStore();
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        PinAuthenticator pinAuthenticator = keyStore.getAccessControl();
        if (!check_call_result(keyStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }
        int res = pinAuthenticator.logout();
        check_call_result(pinAuthenticator,Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    /**
     * Sets a new user PIN authorised by the admin PIN. Any failed step returns the recorded error
     * code, and otherwise the authenticator's status is returned.
     */
    public int resetUserPin(String adminPin,String newUserPin) {
        if (TextUtils.isEmpty(adminPin) || TextUtils.isEmpty(newUserPin)){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if (m_certStore == null){
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }

        KeyStore keyStore = m_certStore.getDefaultKeyStore();

        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int) getErrorCode();
        }

        PinAuthenticator pinAuthenticator = keyStore.getAccessControl();

        if (!check_call_result(keyStore,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        int res = pinAuthenticator.resetUserPin(adminPin,newUserPin);

        if (!check_call_result(pinAuthenticator,Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        return res;
    }

    /**
     * Builds a signing request from an existing certificate's key, rather than from a new key as
     * the other genCsr overload does, and returns it as Base64 or null.
     */
    public String genCsr(ESACertificate cert,String subjectDN,String digestAlg) {
        if (TextUtils.isEmpty(subjectDN) || cert == null || TextUtils.isEmpty(digestAlg) || TextUtils.isEmpty(subjectDN)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        if (m_certStore == null){
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        ESACodeObject esaCodeObject = cert.getESACodeObject();
        if (!check_call_result(cert,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        // The wrapped object must be a Certificate; the following check runs on the wrapper again,
        // not on the cast result.
        Certificate newCert = (Certificate)esaCodeObject;

        if (!check_call_result(cert,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        // The request uses the certificate's key with the new subject and digest, and its status
        // is read from the store.
        CertificateRequest certificateRequest = m_certStore.genCsrFromCertificate(newCert,subjectDN,digestAlg);
        if (!check_call_result(m_certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        String dataB64 = certificateRequest.getB64Encoded();
        if (!check_call_result(certificateRequest,Thread.currentThread().getStackTrace()[2].toString())){
            return null;
        }

        return dataB64;
    }

    /**
     * Works like the single-argument initInstance, but forwards flag unchanged to the CertStore,
     * with the same license-first order, the same refusal to reinitialise, and the same rule of
     * keeping the handle only on success.
     */
    public int initInstance(String certStoreName,int flag) {
        CryptoManager.getInstance().checkLicense();
        if (!check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString())){
            return (int)getErrorCode();
        }

        int res = 0;

        if (TextUtils.isEmpty(certStoreName)){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }

        if (m_certStore != null){
            return setError(ErrorCodes.errReserved1,"instance has inited.",Thread.currentThread().getStackTrace()[2].toString());
        }

        // the store is only kept once its initialization succeeded
        CertStore certStore = new CertStore();
        res = certStore.initInstance(certStoreName,flag);

        if (!check_call_result(certStore,Thread.currentThread().getStackTrace()[2].toString())){
            return res;
        }

        m_certStore = certStore;
        return res;
    }
}
