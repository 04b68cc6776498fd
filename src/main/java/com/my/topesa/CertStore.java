package com.my.topesa;

import android.text.TextUtils;

/**
 * Wraps a native certificate store. It is built either around a handle from
 * CertDeviceUnit.getCertStore, or with the no-arg constructor followed by initInstance, which
 * creates the handle.
 */
public class CertStore extends BaseNativeObject {
    public CertStore(long handle, boolean borrowed) {
        super(handle, borrowed);
    }

    public CertStore() {
    }

    /**
     * The provider name is validated before any handle is created. An existing handle is reused
     * and re-initialised.
     */
    public int initInstance(String providerName) {
        if (providerName == null || providerName.isEmpty()) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( handle == 0) {
            handle = bridge.CS_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CS_initInstance(handle, providerName);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Same as the one-argument form, with providerType passed unchanged to the native side.
     */
    public int initInstance(String providerName, int providerType) {
        if (providerName == null || providerName.isEmpty()) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( handle == 0) {
            handle = bridge.CS_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CS_initInstance1(handle, providerName, providerType);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public Certificate getCert(String certID) {
        if (certID == null || certID.isEmpty()) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The certificate is wrapped with borrowed=true. On a failed check, null is returned and
        // the handle is not wrapped.
        long certHandle = bridge.CS_getCert(handle, certID);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new Certificate(certHandle, true);
        } else {
            return null;
        }
    }

    public CertificateList getCerts() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The list is wrapped with borrowed=true, and null is returned on a failed native check.
        long resultHandle = bridge.CS_getCerts(handle);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new CertificateList(resultHandle, true);
        } else {
            return null;
        }
    }

    public int getProviderType() {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CS_getProviderType(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public KeyStore getDefaultKeyStore() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The key store is wrapped with borrowed=true, and null is returned on a failed native
        // check.
        long resultHandle = bridge.CS_getDefaultKeyStore(handle);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new KeyStore(resultHandle, true);
        } else {
            return null;
        }
    }

    // Returns the native handle, or the error code when none has been created.
    public long getStoreHandle() {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        return handle;
    }

    /**
     * Only the issuer name and hash OID must be non-empty. signatureAlgorithmOid and
     * appendSignatureHeader reach the native call unchecked.
     */
    public CertificateRequest genCsr(String x501IssuerName,  String hashAlgorithmOid, String signatureAlgorithmOid, int appendSignatureHeader) {
        if (x501IssuerName == null || x501IssuerName.isEmpty() || hashAlgorithmOid == null || hashAlgorithmOid.isEmpty()) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long result = bridge.CS_genCsr(handle, x501IssuerName, hashAlgorithmOid, signatureAlgorithmOid, appendSignatureHeader);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            // The request is wrapped with borrowed=false, as in genCsrFromCertificate.
            return new CertificateRequest(result, false);
        } else {
            return null;
        }
    }

    /**
     * Unlike genCsr, both OIDs and the certificate are required here.
     */
    public CertificateRequest genCsrFromCertificate(Certificate certificate, String hashAlgorithmOid, String signatureAlgorithmOid) {
        if (hashAlgorithmOid == null || hashAlgorithmOid.isEmpty() || signatureAlgorithmOid == null || signatureAlgorithmOid.isEmpty() || certificate == null) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long result = bridge.CS_genCsr1(handle, certificate.getNativeHandle(), hashAlgorithmOid, signatureAlgorithmOid);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new CertificateRequest(result, false);
        } else {
            return null;
        }
    }

    /**
     * The string from the native side is returned even after a failed check, with the error
     * recorded.
     */
    public String installCert(byte[] certData) {
        if (certData == null || certData.length == 0) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CS_installCert(handle, certData, certData.length);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * certificate must be non-null because getNativeHandle is called on it directly.
     */
    public int deleteCert(Certificate certificate) {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CS_delCert1(handle, certificate.getNativeHandle());
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public String installEncCertFromParts(String x501IssuerName, String serialNumber, String encKeyAlgIds, boolean used) {
        // TextUtils.isEmpty counts both null and "" as empty, matching the explicit checks used
        // elsewhere.
        if (TextUtils.isEmpty(x501IssuerName) || TextUtils.isEmpty(serialNumber) || TextUtils.isEmpty(encKeyAlgIds)) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // used is passed as 1 or 0.
        String result = bridge.CS_installEncCert1(handle, x501IssuerName, serialNumber,encKeyAlgIds, used ? 1 : 0);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public String installEncCert(byte[] certData, byte[] sm2PrivateKeyEnveCiphertext, byte[]  sm2pubkey, byte[]  sm2x618Usage, String encKeyAlgIds, byte[]  RSAPrivateKeyCiphertext, boolean bUsed) {
        // All six inputs are required and none is optional. Any null or zero-length array, or an
        // empty encKeyAlgIds, rejects the whole call.
        if (certData == null || certData.length == 0 || sm2PrivateKeyEnveCiphertext== null || sm2PrivateKeyEnveCiphertext.length ==0 || 
            sm2pubkey == null || sm2pubkey.length ==0 || sm2x618Usage == null || sm2x618Usage.length == 0 || 
            RSAPrivateKeyCiphertext == null || RSAPrivateKeyCiphertext.length == 0 || encKeyAlgIds == null || encKeyAlgIds.isEmpty()) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Each array is passed with its own length, and bUsed becomes 1 or 0.
        String result = bridge.CS_installEncCert(handle, certData, certData.length,
                                         sm2PrivateKeyEnveCiphertext, sm2PrivateKeyEnveCiphertext.length,
                                         sm2pubkey, sm2pubkey.length,
                                         sm2x618Usage,sm2x618Usage.length,
                                         encKeyAlgIds,
                                         RSAPrivateKeyCiphertext,RSAPrivateKeyCiphertext.length,
                                         bUsed?1:0);
        
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public CertFilter getCertFilter() {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The filter is wrapped with borrowed=true, and null is returned on a failed native
        // check.
        long resultHandle = bridge.CS_getCertFilter(handle);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new CertFilter(resultHandle, true);
        } else {
            return null;
        }
    }
}
