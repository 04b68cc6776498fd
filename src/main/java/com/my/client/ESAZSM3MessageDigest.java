/*
 * Builds an SM3 digest bound to the public key of a base64 certificate and offers both one-shot
 * and streaming hashing. initInstance checks the license, parses the certificate and seeds an
 * Sm3Digest with the key's encoded bytes, storing it only when all steps pass. After that, digest
 * hashes a whole buffer at once, while doInit, doUpdate and doFinal reset, feed and finish a
 * streamed hash in that order. Failures yield null or the error code that check_call_result copied
 * from the underlying object.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.Certificate;
import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;
import com.my.topesa.Sm3Digest;

public class ESAZSM3MessageDigest extends ESASObject {
    public byte[] digest(byte[] input){
        if ( input == null){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (m_zsm3MessageDigest == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Null comes back for a null input, an unset digest, or a failure reported by the digest
        // object.
        byte[] digest_ret = m_zsm3MessageDigest.digest(input);
        boolean boolean_ret = check_call_result(m_zsm3MessageDigest,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return digest_ret;
    }

    public byte[] doFinal(){
        if (m_zsm3MessageDigest == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] doFinal_ret = m_zsm3MessageDigest.doFinal();
        boolean boolean_ret = check_call_result(m_zsm3MessageDigest,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return doFinal_ret;
    }

    public int doInit(){
        if (m_zsm3MessageDigest == null) {
            return setError(ErrorCodes.errNoHandle, "instance has not init. ", Thread.currentThread().getStackTrace()[2].toString());
        }
        // doInit calls reset on the existing digest; on success it returns the int that reset
        // produced, otherwise the copied error code.
        int int_ret = m_zsm3MessageDigest.reset();
        boolean boolean_ret = check_call_result(m_zsm3MessageDigest,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        return int_ret;
    }

    public int doUpdate( byte[] data){
        if ( data == null){
            // setError's return value is the status itself, so a null chunk makes this method
            // return errInvalidInput as an int.
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }
        if (m_zsm3MessageDigest == null) {
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        int int_ret = m_zsm3MessageDigest.update(data);
        boolean boolean_ret = check_call_result(m_zsm3MessageDigest,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        return int_ret;
    }

    public int initInstance(String b64EncodedCertificate)
    {
        CryptoManager.getInstance().checkLicense();
        boolean boolean_ret = check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        if ( TextUtils.isEmpty(b64EncodedCertificate) ){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( m_zsm3MessageDigest != null) {
            return setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }
        Certificate certificate = new Certificate();
        // A parse failure stops here with the certificate's error code, before any digest object
        // exists.
        certificate.initInstance(b64EncodedCertificate);
        boolean_ret = check_call_result(certificate,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }

        Sm3Digest sm3Digest = new Sm3Digest();
        // Only the certificate's encoded public key reaches the digest; the rest of the
        // certificate is not used after this point.
        int ret = sm3Digest.initDigest(certificate.getPublicKey().getEncoded());
        boolean_ret = check_call_result(sm3Digest,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        // Assigned last, so a failure in any earlier step leaves the field null and initInstance
        // can be retried.
        m_zsm3MessageDigest = sm3Digest;
        // ret is the value initDigest returned, and callers receive it as the status once the
        // error check has passed.
        return ret;
    }

    /**
     * Runs the same sequence as the single-argument overload, except that chipId is passed along
     * with the key to initDigestWithFlag.
     */
    public int initInstance(String b64EncodedCertificate, int chipId)
    {
        CryptoManager.getInstance().checkLicense();
        boolean boolean_ret = check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        if ( TextUtils.isEmpty(b64EncodedCertificate) ){
            return setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
        }
        if ( m_zsm3MessageDigest != null) {
            return setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }
        Certificate certificate = new Certificate();
        certificate.initInstance(b64EncodedCertificate);
        boolean_ret = check_call_result(certificate,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }

        Sm3Digest sm3Digest = new Sm3Digest();
        int ret = sm3Digest.initDigestWithFlag(certificate.getPublicKey().getEncoded(),chipId);
        boolean_ret = check_call_result(sm3Digest,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        m_zsm3MessageDigest = sm3Digest;
        return ret;
    }
    /**
     * Package-private; null until an initInstance overload succeeds, and checked first by every
     * hashing method.
     */
    Sm3Digest m_zsm3MessageDigest;
}
