/*
 * Each @Implementation method, which Robolectric runs in place of the BCNativeBridge method with
 * the same signature, calls the static method of the same name in StoreNatives or CryptoNatives
 * with its arguments unchanged and in the same order, and returns that method's result where there
 * is one, so nothing is checked or converted here. The shadow has no fields, so calls from
 * different BCNativeBridge instances reach the same static methods and differ only in the handles
 * and values they pass. Handles stay plain longs throughout, and the three CO_getError accessors
 * go to StoreNatives whichever class issued the handle.
 */
package topnesa;

import com.my.topesa.BCNativeBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library topnesa behind BCNativeBridge, which can't be had here: a
 * Robolectric shadow that binds each native that com.my.topesa calls to its Java replacement on
 * BouncyCastle (StoreNatives: global config, device units, cert stores, PINs, keys, certificates;
 * CryptoNatives: digests, HMAC, symmetric keys, CMS). Natives that nothing calls are left out.
 * robolectric.properties names it under shadows=, with instrumentedPackages=com.my.topesa.
 */
@Implements(BCNativeBridge.class)
public class ShadowBCNativeBridge {

    @Implementation
    protected long CDUM_create() {
        return StoreNatives.CDUM_create();
    }

    @Implementation
    protected int CDUM_exist(long hmCDUM, String deviceUnitPath) {
        return StoreNatives.CDUM_exist(hmCDUM, deviceUnitPath);
    }

    @Implementation
    protected String[] CDUM_getDeviceUnitNameList(long hmCDUM) {
        return StoreNatives.CDUM_getDeviceUnitNameList(hmCDUM);
    }

    @Implementation
    protected int CDUM_getProviderType(long hmCDUM) {
        return StoreNatives.CDUM_getProviderType(hmCDUM);
    }

    @Implementation
    protected int CDUM_initInstance(long hmCDUM) {
        return StoreNatives.CDUM_initInstance(hmCDUM);
    }

    @Implementation
    protected int CDUM_initInstance1(long hmCDUM, int csIndex) {
        return StoreNatives.CDUM_initInstance1(hmCDUM, csIndex);
    }

    @Implementation
    protected long CDU_create() {
        return StoreNatives.CDU_create();
    }

    @Implementation
    protected int CDU_createCertStore(long hDev, String certStoreName, String adminPin, String userPin) {
        return StoreNatives.CDU_createCertStore(hDev, certStoreName, adminPin, userPin);
    }

    @Implementation
    protected long CDU_getCertStore(long hDev, String id) {
        return StoreNatives.CDU_getCertStore(hDev, id);
    }

    @Implementation
    protected String[] CDU_getCertStoreNameList(long hDev) {
        return StoreNatives.CDU_getCertStoreNameList(hDev);
    }

    @Implementation
    protected String CDU_getName(long hDev) {
        return StoreNatives.CDU_getName(hDev);
    }

    @Implementation
    protected int CDU_getProviderType(long hDev) {
        return StoreNatives.CDU_getProviderType(hDev);
    }

    @Implementation
    protected int CDU_initInstance(long hDev) {
        return StoreNatives.CDU_initInstance(hDev);
    }

    @Implementation
    protected int CDU_initInstance1(long hDev, int csIndex) {
        return StoreNatives.CDU_initInstance1(hDev, csIndex);
    }

    @Implementation
    protected int CDU_initInstance2(long hDev, String deviceUnitName) {
        return StoreNatives.CDU_initInstance2(hDev, deviceUnitName);
    }

    @Implementation
    protected int CDU_initInstance3(long hDev, String deviceUnitName, int dAdditionParameters) {
        return StoreNatives.CDU_initInstance3(hDev, deviceUnitName, dAdditionParameters);
    }

    @Implementation
    protected long CERTS_get(long hX509Certs, int dIndex) {
        return StoreNatives.CERTS_get(hX509Certs, dIndex);
    }

    @Implementation
    protected int CERTS_getSize(long hX509Certs) {
        return StoreNatives.CERTS_getSize(hX509Certs);
    }

    @Implementation
    protected long CERT_create() {
        return StoreNatives.CERT_create();
    }

    @Implementation
    protected byte[] CERT_exportP12(long hCert, String password) {
        return StoreNatives.CERT_exportP12(hCert, password);
    }

    @Implementation
    protected String CERT_getB64tEncoded(long hCert) {
        return StoreNatives.CERT_getB64tEncoded(hCert);
    }

    @Implementation
    protected String CERT_getIssuer(long hCert) {
        return StoreNatives.CERT_getIssuer(hCert);
    }

    @Implementation
    protected long CERT_getNotAfter(long hCert) {
        return StoreNatives.CERT_getNotAfter(hCert);
    }

    @Implementation
    protected long CERT_getNotBefore(long hCert) {
        return StoreNatives.CERT_getNotBefore(hCert);
    }

    @Implementation
    protected long CERT_getPrivateKey(long hCert) {
        return StoreNatives.CERT_getPrivateKey(hCert);
    }

    @Implementation
    protected long CERT_getPublicKey(long hCert) {
        return StoreNatives.CERT_getPublicKey(hCert);
    }

    @Implementation
    protected String CERT_getSerialNumber(long hCert) {
        return StoreNatives.CERT_getSerialNumber(hCert);
    }

    @Implementation
    protected String CERT_getSignAlg(long hCert) {
        return StoreNatives.CERT_getSignAlg(hCert);
    }

    @Implementation
    protected String CERT_getSubject(long hCert) {
        return StoreNatives.CERT_getSubject(hCert);
    }

    @Implementation
    protected int CERT_initInstance1(long hCert, String certPath, int dCertType) {
        return StoreNatives.CERT_initInstance1(hCert, certPath, dCertType);
    }

    @Implementation
    protected int CERT_initInstance3(long hCert, String certPath) {
        return StoreNatives.CERT_initInstance3(hCert, certPath);
    }

    @Implementation
    protected int CERT_verify(long hCert, long hIssuerCert) {
        return StoreNatives.CERT_verify(hCert, hIssuerCert);
    }

    @Implementation
    protected int CF_clear(long hCertFilter) {
        return StoreNatives.CF_clear(hCertFilter);
    }

    @Implementation
    protected int CF_setIssuer(long hCertFilter, String issuer) {
        return StoreNatives.CF_setIssuer(hCertFilter, issuer);
    }

    @Implementation
    protected int CF_setKeyUsage(long hCertFilter, int dKeyUsage) {
        return StoreNatives.CF_setKeyUsage(hCertFilter, dKeyUsage);
    }

    @Implementation
    protected int CF_setReferenceTime(long hCertFilter, long dReferenceTime) {
        return StoreNatives.CF_setReferenceTime(hCertFilter, dReferenceTime);
    }

    @Implementation
    protected int CF_setRegexFlag(long hCertFilter, int dRegexFlag) {
        return StoreNatives.CF_setRegexFlag(hCertFilter, dRegexFlag);
    }

    @Implementation
    protected int CF_setSerialNumber(long hCertFilter, String serialNumber) {
        return StoreNatives.CF_setSerialNumber(hCertFilter, serialNumber);
    }

    @Implementation
    protected int CF_setSubject(long hCertFilter, String subject) {
        return StoreNatives.CF_setSubject(hCertFilter, subject);
    }

    @Implementation
    protected long CGC_getInstance() {
        return StoreNatives.CGC_getInstance();
    }

    @Implementation
    protected void CGC_setDefaultDBPath(long hGlobal, String defaultDBPath) {
        StoreNatives.CGC_setDefaultDBPath(hGlobal, defaultDBPath);
    }

    @Implementation
    protected long CMS2ENVELOPEDGEN_create() {
        return CryptoNatives.CMS2ENVELOPEDGEN_create();
    }

    @Implementation
    protected long CMS2ENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hRecipientCert, String dataAlg, byte[] content, int dContentLength) {
        return CryptoNatives.CMS2ENVELOPEDGEN_generate(cmsEnvelopedGenHandle, hRecipientCert, dataAlg, content, dContentLength);
    }

    @Implementation
    protected int CMS2ENVELOPEDGEN_initInstance(long hCsg) {
        return CryptoNatives.CMS2ENVELOPEDGEN_initInstance(hCsg);
    }

    @Implementation
    protected long CMS2ENVELOPED_create() {
        return CryptoNatives.CMS2ENVELOPED_create();
    }

    @Implementation
    protected byte[] CMS2ENVELOPED_getContent(long cmsEnvelopHandle) {
        return CryptoNatives.CMS2ENVELOPED_getContent(cmsEnvelopHandle);
    }

    @Implementation
    protected byte[] CMS2ENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType) {
        return CryptoNatives.CMS2ENVELOPED_getEncoded1(cmsEnvelopHandle, dType);
    }

    @Implementation
    protected long CMS2ENVELOPED_getRecipCertStore(long cmsEnvelopHandle) {
        return CryptoNatives.CMS2ENVELOPED_getRecipCertStore(cmsEnvelopHandle);
    }

    @Implementation
    protected int CMS2ENVELOPED_initInstance(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, long hCertStore) {
        return CryptoNatives.CMS2ENVELOPED_initInstance(cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, hCertStore);
    }

    @Implementation
    protected int CMS2ENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData) {
        return CryptoNatives.CMS2ENVELOPED_initInstance1(cmsEnvelopHandle, envelopedData, dEnvelopedData);
    }

    @Implementation
    protected int CMS2ENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType) {
        return CryptoNatives.CMS2ENVELOPED_initInstance2(cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, dEnvelopedDataType);
    }

    @Implementation
    protected long CMSENVELOPEDGEN_create() {
        return CryptoNatives.CMSENVELOPEDGEN_create();
    }

    @Implementation
    protected long CMSENVELOPEDGEN_generate(long cmsEnvelopedGenHandle, long hRecipientCert, String dataAlg, byte[] content, int dContentLength) {
        return CryptoNatives.CMSENVELOPEDGEN_generate(cmsEnvelopedGenHandle, hRecipientCert, dataAlg, content, dContentLength);
    }

    @Implementation
    protected int CMSENVELOPEDGEN_initInstance(long hCsg) {
        return CryptoNatives.CMSENVELOPEDGEN_initInstance(hCsg);
    }

    @Implementation
    protected long CMSENVELOPED_create() {
        return CryptoNatives.CMSENVELOPED_create();
    }

    @Implementation
    protected byte[] CMSENVELOPED_getContent(long cmsEnvelopHandle) {
        return CryptoNatives.CMSENVELOPED_getContent(cmsEnvelopHandle);
    }

    @Implementation
    protected byte[] CMSENVELOPED_getEncoded(long cmsEnvelopHandle) {
        return CryptoNatives.CMSENVELOPED_getEncoded(cmsEnvelopHandle);
    }

    @Implementation
    protected byte[] CMSENVELOPED_getEncoded1(long cmsEnvelopHandle, int dType) {
        return CryptoNatives.CMSENVELOPED_getEncoded1(cmsEnvelopHandle, dType);
    }

    @Implementation
    protected long CMSENVELOPED_getRecipCertStore(long cmsEnvelopHandle) {
        return CryptoNatives.CMSENVELOPED_getRecipCertStore(cmsEnvelopHandle);
    }

    @Implementation
    protected int CMSENVELOPED_initInstance(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, long hCertStore) {
        return CryptoNatives.CMSENVELOPED_initInstance(cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, hCertStore);
    }

    @Implementation
    protected int CMSENVELOPED_initInstance1(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedData) {
        return CryptoNatives.CMSENVELOPED_initInstance1(cmsEnvelopHandle, envelopedData, dEnvelopedData);
    }

    @Implementation
    protected int CMSENVELOPED_initInstance2(long cmsEnvelopHandle, byte[] envelopedData, int dEnvelopedDataLength, int dEnvelopedDataType) {
        return CryptoNatives.CMSENVELOPED_initInstance2(cmsEnvelopHandle, envelopedData, dEnvelopedDataLength, dEnvelopedDataType);
    }

    @Implementation
    protected long CMSSIGNGEN_create() {
        return CryptoNatives.CMSSIGNGEN_create();
    }

    @Implementation
    protected long CMSSIGNGEN_generate(long cmsSignGenHandle, long hSignerCert, String signAlg, byte[] content, int dContentLength, int dDataAlgMode) {
        return CryptoNatives.CMSSIGNGEN_generate(cmsSignGenHandle, hSignerCert, signAlg, content, dContentLength, dDataAlgMode);
    }

    @Implementation
    protected int CMSSIGNGEN_initInstance(long hcsgGen) {
        return CryptoNatives.CMSSIGNGEN_initInstance(hcsgGen);
    }

    @Implementation
    protected long CMSSIGN_create() {
        return CryptoNatives.CMSSIGN_create();
    }

    @Implementation
    protected int CMSSIGN_encapsulated(long cmsSignHandle) {
        return CryptoNatives.CMSSIGN_encapsulated(cmsSignHandle);
    }

    @Implementation
    protected byte[] CMSSIGN_getContent(long cmsSignHandle) {
        return CryptoNatives.CMSSIGN_getContent(cmsSignHandle);
    }

    @Implementation
    protected byte[] CMSSIGN_getEncoded(long cmsSignHandle) {
        return CryptoNatives.CMSSIGN_getEncoded(cmsSignHandle);
    }

    @Implementation
    protected byte[] CMSSIGN_getEncoded1(long cmsSignHandle, int dType) {
        return CryptoNatives.CMSSIGN_getEncoded1(cmsSignHandle, dType);
    }

    @Implementation
    protected long CMSSIGN_getSignerCerts(long cmsSignHandle) {
        return CryptoNatives.CMSSIGN_getSignerCerts(cmsSignHandle);
    }

    @Implementation
    protected int CMSSIGN_initInstance(long cmsSignHandle, byte[] signedData, int dSignedData) {
        return CryptoNatives.CMSSIGN_initInstance(cmsSignHandle, signedData, dSignedData);
    }

    @Implementation
    protected int CMSSIGN_initInstance1(long cmsSignHandle, byte[] signedData, int dSignedData, int dSignedDataParsingControl) {
        return CryptoNatives.CMSSIGN_initInstance1(cmsSignHandle, signedData, dSignedData, dSignedDataParsingControl);
    }

    @Implementation
    protected int CMSSIGN_verify(long cmsSignHandle, byte[] pkcs7DetachContent, int dPkcs7DetachContentLength) {
        return CryptoNatives.CMSSIGN_verify(cmsSignHandle, pkcs7DetachContent, dPkcs7DetachContentLength);
    }

    @Implementation
    protected int CO_getErrorCode(long hCoreObject) {
        return StoreNatives.CO_getErrorCode(hCoreObject);
    }

    @Implementation
    protected String CO_getErrorMessage(long hCoreObject) {
        return StoreNatives.CO_getErrorMessage(hCoreObject);
    }

    @Implementation
    protected String CO_getErrorTraceCallChain(long hCoreObject) {
        return StoreNatives.CO_getErrorTraceCallChain(hCoreObject);
    }

    @Implementation
    protected String CSR_getB64Encoded(long hCsr) {
        return StoreNatives.CSR_getB64Encoded(hCsr);
    }

    @Implementation
    protected long CS_create() {
        return StoreNatives.CS_create();
    }

    @Implementation
    protected int CS_delCert1(long hCertStore, long hX509Cert) {
        return StoreNatives.CS_delCert1(hCertStore, hX509Cert);
    }

    @Implementation
    protected long CS_genCsr(long hCertStore, String subjectDN, String keyAlg, String hashAlg, int csrSignType) {
        return StoreNatives.CS_genCsr(hCertStore, subjectDN, keyAlg, hashAlg, csrSignType);
    }

    @Implementation
    protected long CS_genCsr1(long hCertStore, long hX509Cert, String subjectDN, String hashAlg) {
        return StoreNatives.CS_genCsr1(hCertStore, hX509Cert, subjectDN, hashAlg);
    }

    @Implementation
    protected long CS_getCert(long hCertStore, String hash) {
        return StoreNatives.CS_getCert(hCertStore, hash);
    }

    @Implementation
    protected long CS_getCertFilter(long hCerStore) {
        return StoreNatives.CS_getCertFilter(hCerStore);
    }

    @Implementation
    protected long CS_getCerts(long hCertStore) {
        return StoreNatives.CS_getCerts(hCertStore);
    }

    @Implementation
    protected long CS_getDefaultKeyStore(long hCerStore) {
        return StoreNatives.CS_getDefaultKeyStore(hCerStore);
    }

    @Implementation
    protected int CS_getProviderType(long hCerStore) {
        return StoreNatives.CS_getProviderType(hCerStore);
    }

    @Implementation
    protected int CS_initInstance(long hCertStore, String csName) {
        return StoreNatives.CS_initInstance(hCertStore, csName);
    }

    @Implementation
    protected int CS_initInstance1(long hCertStore, String csName, int dCsIndex) {
        return StoreNatives.CS_initInstance1(hCertStore, csName, dCsIndex);
    }

    @Implementation
    protected String CS_installCert(long hCertStore, byte[] encCert, int dEncCertLength) {
        return StoreNatives.CS_installCert(hCertStore, encCert, dEncCertLength);
    }

    @Implementation
    protected String CS_installEncCert(long hCertStore
                                            ,byte[] encSignCert, int dEncSignCertLength
                                            ,byte[] encEncCert, int dEncEncCertLength
                                            ,byte[] encEncKey, int dEncEncKeyLength, byte[] wrappedEncKey, int dWrappedEncKeyLength
                                            ,String tempPassword
                                            ,byte[] digitalEnvelope, int dDigitalEnvelopeHashLength
                                            ,int dDigitalEnvelopeHashLocation) {
        return StoreNatives.CS_installEncCert(hCertStore, encSignCert, dEncSignCertLength, encEncCert, dEncEncCertLength, encEncKey, dEncEncKeyLength, wrappedEncKey, dWrappedEncKeyLength, tempPassword, digitalEnvelope, dDigitalEnvelopeHashLength, dDigitalEnvelopeHashLocation);
    }

    @Implementation
    protected String CS_installEncCert1(long hCertStore
                                            ,String signCertB64
                                            ,String encCertB64
                                            ,String encKeyEnvelopeB64
                                            ,int dLocation) {
        return StoreNatives.CS_installEncCert1(hCertStore, signCertB64, encCertB64, encKeyEnvelopeB64, dLocation);
    }

    @Implementation
    protected void GCK_releaseObject(long hObjectProvider) {
        StoreNatives.GCK_releaseObject(hObjectProvider);
    }

    @Implementation
    protected int GCS_getDefaultProviderType(long hCoreObjectProvider) {
        return StoreNatives.GCS_getDefaultProviderType(hCoreObjectProvider);
    }

    @Implementation
    protected long GCS_getGlobalHandle() {
        return StoreNatives.GCS_getGlobalHandle();
    }

    @Implementation
    protected int GCS_initialize(long hCoreObjectProvider) {
        return StoreNatives.GCS_initialize(hCoreObjectProvider);
    }

    @Implementation
    protected int GCS_setDefaultProviderType(long hCoreObjectProvider, int dProviderType) {
        return StoreNatives.GCS_setDefaultProviderType(hCoreObjectProvider, dProviderType);
    }

    @Implementation
    protected int GCS_setLicense(long hCoreObjectProvider, String licenseData) {
        return StoreNatives.GCS_setLicense(hCoreObjectProvider, licenseData);
    }

    @Implementation
    protected long HMAC_create() {
        return CryptoNatives.HMAC_create();
    }

    @Implementation
    protected byte[] HMAC_final(long hHmac) {
        return CryptoNatives.HMAC_final(hHmac);
    }

    @Implementation
    protected byte[] HMAC_hmac(long hHmac, byte[] inBuffer, int dInBufferLength) {
        return CryptoNatives.HMAC_hmac(hHmac, inBuffer, dInBufferLength);
    }

    @Implementation
    protected int HMAC_init(long hHmac) {
        return CryptoNatives.HMAC_init(hHmac);
    }

    @Implementation
    protected int HMAC_initInstance(long hHmac, String hMacAlg, byte[] key, int dKeyLength) {
        return CryptoNatives.HMAC_initInstance(hHmac, hMacAlg, key, dKeyLength);
    }

    @Implementation
    protected int HMAC_initInstance1(long hHmac, String hMacAlg, byte[] key, int dKeyLength, int dAdditionParam) {
        return CryptoNatives.HMAC_initInstance1(hHmac, hMacAlg, key, dKeyLength, dAdditionParam);
    }

    @Implementation
    protected int HMAC_update(long hHmac, byte[] inBuffer, int dInBufferLength) {
        return CryptoNatives.HMAC_update(hHmac, inBuffer, dInBufferLength);
    }

    @Implementation
    protected long KG_create() {
        return CryptoNatives.KG_create();
    }

    @Implementation
    protected long KG_generateSecretKey(long hKg, String dataAlg) {
        return CryptoNatives.KG_generateSecretKey(hKg, dataAlg);
    }

    @Implementation
    protected long KG_generateSecretKey1(long hKg, String dataAlg, byte[] dataAlgParameter, int dataAlgParameterLength, byte[] dataAlgIV, int ivLength) {
        return CryptoNatives.KG_generateSecretKey1(hKg, dataAlg, dataAlgParameter, dataAlgParameterLength, dataAlgIV, ivLength);
    }

    @Implementation
    protected int KG_initInstance(long hKg) {
        return CryptoNatives.KG_initInstance(hKg);
    }

    @Implementation
    protected long KS_getAccessControl(long hKeyStore) {
        return StoreNatives.KS_getAccessControl(hKeyStore);
    }

    @Implementation
    protected long MD_create() {
        return CryptoNatives.MD_create();
    }

    @Implementation
    protected byte[] MD_digest(long hMd, byte[] inBuffer, int dInBufferLength) {
        return CryptoNatives.MD_digest(hMd, inBuffer, dInBufferLength);
    }

    @Implementation
    protected byte[] MD_final(long hMd) {
        return CryptoNatives.MD_final(hMd);
    }

    @Implementation
    protected int MD_getResultSize(long hMd) {
        return CryptoNatives.MD_getResultSize(hMd);
    }

    @Implementation
    protected int MD_init(long hMd) {
        return CryptoNatives.MD_init(hMd);
    }

    @Implementation
    protected int MD_initInstance(long hMd, String hMdAlg) {
        return CryptoNatives.MD_initInstance(hMd, hMdAlg);
    }

    @Implementation
    protected int MD_initInstance1(long hMd, String hMdAlg,int dAdditionParameter) {
        return CryptoNatives.MD_initInstance1(hMd, hMdAlg, dAdditionParameter);
    }

    @Implementation
    protected int MD_update(long hMd, byte[] inBuffer, int dInBufferLength) {
        return CryptoNatives.MD_update(hMd, inBuffer, dInBufferLength);
    }

    @Implementation
    protected long OLGC_getInstance() {
        return StoreNatives.OLGC_getInstance();
    }

    @Implementation
    protected int OLGC_setOnlineConfig(long hOnlineGlobal, String serverUrl, String appId, String appSecret, String authenToken, int dConnTimeout, int dReadTimeout, int dTryTimes) {
        return StoreNatives.OLGC_setOnlineConfig(hOnlineGlobal, serverUrl, appId, appSecret, authenToken, dConnTimeout, dReadTimeout, dTryTimes);
    }

    @Implementation
    protected int OLGC_setOnlineConfig2(long hOnlineGlobal, String serverUrl, String appId, String appSecret, int dTryTimes, int dConnTimeout, int dReadTimeout) {
        return StoreNatives.OLGC_setOnlineConfig2(hOnlineGlobal, serverUrl, appId, appSecret, dTryTimes, dConnTimeout, dReadTimeout);
    }

    @Implementation
    protected int OLGC_updateAuthenToken(long hOnlineGlobal, String authenToken) {
        return StoreNatives.OLGC_updateAuthenToken(hOnlineGlobal, authenToken);
    }

    @Implementation
    protected int PAC_changePin(long hAccessControl, String oldPIN, String newPIN, int dUserType) {
        return StoreNatives.PAC_changePin(hAccessControl, oldPIN, newPIN, dUserType);
    }

    @Implementation
    protected int PAC_login(long hAccessControl, String userPIN) {
        return StoreNatives.PAC_login(hAccessControl, userPIN);
    }

    @Implementation
    protected int PAC_logout(long hAccessControl) {
        return StoreNatives.PAC_logout(hAccessControl);
    }

    @Implementation
    protected int PAC_resetUserPin(long hAccessControl, String serviceKey, String newUserPIN) {
        return StoreNatives.PAC_resetUserPin(hAccessControl, serviceKey, newUserPIN);
    }

    @Implementation
    protected byte[] PRIK_decrypt(long hPrivateKey, byte[] encData, int dEncDataLength) {
        return StoreNatives.PRIK_decrypt(hPrivateKey, encData, dEncDataLength);
    }

    @Implementation
    protected byte[] PRIK_sign(long hPrivateKey, String signAlg, byte[] inData, int dInDataLength) {
        return StoreNatives.PRIK_sign(hPrivateKey, signAlg, inData, dInDataLength);
    }

    @Implementation
    protected byte[] PRIK_signHash(long hPrivateKey, String signAlg, byte[] hashData, int dHashDataLength) {
        return StoreNatives.PRIK_signHash(hPrivateKey, signAlg, hashData, dHashDataLength);
    }

    @Implementation
    protected byte[] PUBK_encrypt(long hPublicKey, byte[] inData, int dInDataLength) {
        return StoreNatives.PUBK_encrypt(hPublicKey, inData, dInDataLength);
    }

    @Implementation
    protected String PUBK_getAlg(long hPublicKey) {
        return StoreNatives.PUBK_getAlg(hPublicKey);
    }

    @Implementation
    protected byte[] PUBK_getEncoded(long hPublicKey) {
        return StoreNatives.PUBK_getEncoded(hPublicKey);
    }

    @Implementation
    protected int PUBK_verify(long hPublicKey, String signAlg, byte[] orgData, int orgDataLength, byte[] signData, int signDataLength) {
        return StoreNatives.PUBK_verify(hPublicKey, signAlg, orgData, orgDataLength, signData, signDataLength);
    }

    @Implementation
    protected int PUBK_verifyHash(long hPublicKey, String signAlg, byte[] hashData, int hashDataLength, byte[] signData, int signDataLength) {
        return StoreNatives.PUBK_verifyHash(hPublicKey, signAlg, hashData, hashDataLength, signData, signDataLength);
    }

    @Implementation
    protected int SKFGC_getDriverCount(long hSkfgc) {
        return StoreNatives.SKFGC_getDriverCount(hSkfgc);
    }

    @Implementation
    protected String SKFGC_getDriverName(long hSkfgc, int index) {
        return StoreNatives.SKFGC_getDriverName(hSkfgc, index);
    }

    @Implementation
    protected long SKFGC_getInstance() {
        return StoreNatives.SKFGC_getInstance();
    }

    @Implementation
    protected int SKFGC_registerDriver(long hSkfgc, String driverName, String driverPath, byte[] driverData, int driverDataLength, int flag) {
        return StoreNatives.SKFGC_registerDriver(hSkfgc, driverName, driverPath, driverData, driverDataLength, flag);
    }

    @Implementation
    protected byte[] SK_decrypt(long hSk,byte[] data, int dLen) {
        return CryptoNatives.SK_decrypt(hSk, data, dLen);
    }

    @Implementation
    protected byte[] SK_encrypt(long hSk,byte[] data, int dLen) {
        return CryptoNatives.SK_encrypt(hSk, data, dLen);
    }

    @Implementation
    protected String SK_getAlg(long hSk) {
        return CryptoNatives.SK_getAlg(hSk);
    }

    @Implementation
    protected byte[] SK_getEncoded(long hSk) {
        return CryptoNatives.SK_getEncoded(hSk);
    }

    @Implementation
    protected byte[] SK_getIV(long hSk) {
        return CryptoNatives.SK_getIV(hSk);
    }

    @Implementation
    protected long ZSM3MD_create() {
        return CryptoNatives.ZSM3MD_create();
    }

    @Implementation
    protected byte[] ZSM3MD_digest(long hMd, byte[] inBuffer, int dInBufferLength) {
        return CryptoNatives.ZSM3MD_digest(hMd, inBuffer, dInBufferLength);
    }

    @Implementation
    protected byte[] ZSM3MD_final(long hMd) {
        return CryptoNatives.ZSM3MD_final(hMd);
    }

    @Implementation
    protected int ZSM3MD_init(long hMd) {
        return CryptoNatives.ZSM3MD_init(hMd);
    }

    @Implementation
    protected int ZSM3MD_initInstance(long hMd, byte[] publicKey, int dPublicKeyLength) {
        return CryptoNatives.ZSM3MD_initInstance(hMd, publicKey, dPublicKeyLength);
    }

    @Implementation
    protected int ZSM3MD_initInstance1(long hMd, byte[] publicKey, int dPublicKeyLength, int dAdditionParameter) {
        return CryptoNatives.ZSM3MD_initInstance1(hMd, publicKey, dPublicKeyLength, dAdditionParameter);
    }

    @Implementation
    protected int ZSM3MD_update(long hMd, byte[] inBuffer, int dInBufferLength) {
        return CryptoNatives.ZSM3MD_update(hMd, inBuffer, dInBufferLength);
    }
}
