/*
 * Wraps a native certificate store, either created and initialised here by name with an optional
 * provider type, or built around a handle passed in. From that handle it hands out certificates,
 * certificate lists, the default key store and a filter as borrowed wrappers. It builds
 * certificate requests as owned wrappers and installs or deletes certificates. Every method checks
 * its inputs and then the handle before calling the bridge, records failures through setError, and
 * follows each native call with checkResult. Where a wrapper is built, that check decides between
 * the wrapper and null.
 */
package com.my.topesa;

import android.text.TextUtils;

public class CertStore extends BaseNativeObject {
    /**
     * Wraps a native store handle obtained elsewhere, passing borrowed up to BaseNativeObject
     * unchanged. CertDeviceUnit.getCertStore calls this with true.
     */
    public CertStore(long handle, boolean borrowed) {
        super(handle, borrowed);
    }

    /**
     * Used for stores built here: initInstance creates the native object while the handle is still
     * 0.
     */
    public CertStore() {
    }

    /**
     * The store name is validated before any handle is created. An existing handle is reused
     * and re-initialised.
     */
    public int initInstance(String storeName) {
        if (storeName == null || storeName.isEmpty()) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( handle == 0) {
            handle = bridge.CS_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        // The native init result is returned as is. checkResult is called only to record any
        // failure, and its outcome is not used.
        int result = bridge.CS_initInstance(handle, storeName);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * Validates and creates the store the same way as the one-argument form. providerType is
     * forwarded to CS_initInstance1 without a check.
     */
    public int initInstance(String storeName, int providerType) {
        if (storeName == null || storeName.isEmpty()) {
            return setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( handle == 0) {
            handle = bridge.CS_create();
            if ( handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CS_initInstance1(handle, storeName, providerType);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * certID is checked before the handle, so an empty ID reports errInvalidInput even on a store
     * that has no handle.
     */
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

    /**
     * Returns the native provider type, or the errNoHandle code from setError when there is no
     * handle.
     */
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
     * Only the subject DN and key algorithm must be non-empty. hashAlg and
     * appendSignatureHeader reach the native call unchecked.
     */
    public CertificateRequest genCsr(String subjectDN,  String keyAlg, String hashAlg, int appendSignatureHeader) {
        if (subjectDN == null || subjectDN.isEmpty() || keyAlg == null || keyAlg.isEmpty()) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long result = bridge.CS_genCsr(handle, subjectDN, keyAlg, hashAlg, appendSignatureHeader);
        // checkResult runs on the store's handle, not on the returned request handle, and its
        // outcome decides whether the request is wrapped or null is returned.
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            // The request is wrapped with borrowed=false, as in genCsrFromCertificate.
            return new CertificateRequest(result, false);
        } else {
            return null;
        }
    }

    /**
     * Unlike genCsr, the hash algorithm is required here, as are the subject DN and the certificate.
     */
    public CertificateRequest genCsrFromCertificate(Certificate certificate, String subjectDN, String hashAlg) {
        if (subjectDN == null || subjectDN.isEmpty() || hashAlg == null || hashAlg.isEmpty() || certificate == null) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // The certificate reaches the native side only as the handle from getNativeHandle. The
        // request built from the result is owned, as in genCsr.
        long result = bridge.CS_genCsr1(handle, certificate.getNativeHandle(), subjectDN, hashAlg);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return new CertificateRequest(result, false);
        } else {
            return null;
        }
    }

    /**
     * The byte array goes to the native side with its length. The returned string is passed back
     * without looking at checkResult's outcome, so a failure shows only in the recorded error.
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
     * Only the handle check guards this call. The certificate is named to the native side by its
     * native handle, and the native code is returned.
     */
    public int deleteCert(Certificate certificate) {
        if (handle == 0) {
            return setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int result = bridge.CS_delCert1(handle, certificate.getNativeHandle());
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length strings, so each of the three Base64
     * inputs must hold at least one character. The boolean used is sent as 1 or 0.
     */
    public String installEncCertFromParts(String signCertB64, String encCertB64, String encKeyEnvelopeB64, boolean used) {
        if (TextUtils.isEmpty(signCertB64) || TextUtils.isEmpty(encCertB64) || TextUtils.isEmpty(encKeyEnvelopeB64)) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String result = bridge.CS_installEncCert1(handle, signCertB64, encCertB64,encKeyEnvelopeB64, used ? 1 : 0);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public String installEncCert(byte[] certData, byte[] encCertData, byte[]  encryptedPrivateKey, byte[]  privateKeySeal, String cipherAlg, byte[]  privateKeyIv, boolean bUsed) {
        // All six inputs are required and none is optional. Any null or zero-length array, or an
        // empty cipherAlg, rejects the whole call.
        if (certData == null || certData.length == 0 || encCertData== null || encCertData.length ==0 || 
            encryptedPrivateKey == null || encryptedPrivateKey.length ==0 || privateKeySeal == null || privateKeySeal.length == 0 || 
            privateKeyIv == null || privateKeyIv.length == 0 || cipherAlg == null || cipherAlg.isEmpty()) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Each array travels with its own length, and bUsed becomes 1 or 0. cipherAlg is the only
        // input passed without a length.
        String result = bridge.CS_installEncCert(handle, certData, certData.length,
                                         encCertData, encCertData.length,
                                         encryptedPrivateKey, encryptedPrivateKey.length,
                                         privateKeySeal,privateKeySeal.length,
                                         cipherAlg,
                                         privateKeyIv,privateKeyIv.length,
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
