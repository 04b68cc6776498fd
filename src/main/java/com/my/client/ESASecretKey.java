/*
 * Wraps a SymmetricKey so callers can create or import a key, then encrypt, decrypt and read its
 * algorithm, encoded bytes and IV. One initInstance call must succeed before the other methods
 * work, because each returns null with errNoHandle while the key is unset, and a second
 * initInstance is refused with errReserved1. Every delegated call is followed by
 * check_call_result. It turns a failure of the underlying object into a null return with a
 * recorded error, and clears the error on success.
 */
package com.my.client;

import android.text.TextUtils;

import com.my.topesa.CryptoManager;
import com.my.topesa.ErrorCodes;
import com.my.topesa.KeyGenerator;
import com.my.topesa.SymmetricKey;

public class ESASecretKey extends ESASObject {
    /**
     * Returns null both for a null input and for a failed decryption; getErrorCode tells the two
     * apart, errInvalidInput versus the key's own code.
     */
    public byte[] decrypt(byte[] encryptedContent){
        if ( encryptedContent == null){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (m_secretKey == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] decrypt_ret = m_secretKey.decrypt(encryptedContent);
        boolean boolean_ret = check_call_result(m_secretKey,  Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return decrypt_ret;
    }

    public byte[] encrypt(byte[] plainContent){
        if ( plainContent == null){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        if (m_secretKey == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] encrypt_ret = m_secretKey.encrypt(plainContent);
        boolean boolean_ret = check_call_result(m_secretKey,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return encrypt_ret;
    }

    public String getAlg(){
        if (m_secretKey == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // Null here means either an unset key or a failed lookup, and the recorded error code
        // distinguishes the two.
        String getAlg_ret = m_secretKey.getAlg();
        boolean boolean_ret =  check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return getAlg_ret;
    }

    public byte[] getEncoded(){
        if (m_secretKey == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] getEncoded_ret = m_secretKey.getEncoded();
        boolean boolean_ret = check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return getEncoded_ret;
    }

    public byte[] getIV(){
        if (m_secretKey == null) {
            setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] getIV_ret = m_secretKey.getIV();
        boolean boolean_ret = check_call_result(m_secretKey, Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return getIV_ret;
    }

    public int initInstance(String algName)
    {
        // The license check runs before any argument check, so an unlicensed call reports the
        // license error even when the input is empty.
        CryptoManager.getInstance().checkLicense();
        boolean boolean_ret = check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            // The error code was just copied from CryptoManager, so the int returned here is the
            // license failure's code.
            return (int) getErrorCode();
        }
        // TextUtils.isEmpty treats both null and an empty string as missing.
        if ( TextUtils.isEmpty(algName)){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if ( m_secretKey != null) {
            setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errReserved1;
        }
        // A fresh generator is built for each call and dropped afterwards; only the key it
        // produces is kept.
        KeyGenerator keyGen = new KeyGenerator();
        keyGen.initInstance();
        boolean_ret = check_call_result(keyGen,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }

        SymmetricKey secretKey = keyGen.generateSecretKeyByName(algName);
        boolean_ret = check_call_result(keyGen,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        // The field is set only after every step succeeds, so a failed attempt leaves the instance
        // uninitialised and initInstance may be called again.
        m_secretKey = secretKey;
        return 0;
    }

    /**
     * Imports existing key bytes instead of generating new ones. algName and decodedSecretKey must
     * be non-empty, while iv goes to generateSecretKey without a null check, so any handling of a
     * missing IV happens there.
     */
    public int initInstance(String algName,byte[] decodedSecretKey, byte[] iv)
    {
        CryptoManager.getInstance().checkLicense();
        boolean boolean_ret = check_call_result(CryptoManager.getInstance(),Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        if ( TextUtils.isEmpty(algName) ||  decodedSecretKey == null ){
            setError(ErrorCodes.errInvalidInput,"input param is empty.",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if ( m_secretKey != null) {
            setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errReserved1;
        }
        KeyGenerator keyGen = new KeyGenerator();
        keyGen.initInstance();
        boolean_ret = check_call_result(keyGen,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }

        SymmetricKey secretKey = keyGen.generateSecretKey(algName, decodedSecretKey,iv);
        boolean_ret = check_call_result(keyGen,Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return (int) getErrorCode();
        }
        m_secretKey = secretKey;
        return 0;
    }

    /**
     * Package-private and null until an initInstance call succeeds; every public method checks it
     * first.
     */
    SymmetricKey m_secretKey;
}
