/*
 * Produces signed data through a native generator. initInstance creates that generator lazily and
 * initialises it. sign then passes it a certificate handle, a digest algorithm OID, the content
 * with its length, and a detached flag sent as 1 or 0. sign needs the handle from initInstance and
 * returns null on a missing handle, on empty input, or when checkResult fails.
 */
package com.my.topesa;

public class CmsSigner extends BaseNativeObject {
    public CmsSigner() {
    }

    public int initInstance() {
        if ( handle == 0) {
            handle = bridge.CMSSIGNGEN_create();
            if (handle == 0) {
                return setError(ErrorCodes.errInvalidInput, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }        
        int result = bridge.CMSSIGNGEN_initInstance(handle);
        checkResult(handle, Thread.currentThread().getStackTrace()[2].toString());
        return result;
    }

    public CmsSignedData sign(Certificate cert, String digestAlgorithmOID,byte[]  content, boolean fDetached) {
        if (handle == 0) {
            setError(ErrorCodes.errNoHandle,"target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Here the handle is checked before the inputs, the reverse of CertStore.getCert, so a
        // missing handle is reported even when the inputs are also empty.
        if (digestAlgorithmOID == null || digestAlgorithmOID.isEmpty() || cert == null || content == null || content.length == 0) {
            setError(ErrorCodes.errInvalidInput,"input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long h = bridge.CMSSIGNGEN_generate(handle, cert.getNativeHandle(), digestAlgorithmOID, content, content.length, fDetached?1:0);
        if (checkResult(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            // Wrapped with borrowed=false, unlike the objects returned by the CertStore getters.
            return new CmsSignedData(h, false);
        } else {
            return null;
        }
    }
}
