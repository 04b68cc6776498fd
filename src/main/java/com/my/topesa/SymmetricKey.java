/*
 * Wraps a native symmetric key supplied by handle, offering encryption, decryption and reads of
 * its algorithm name, encoding and IV. Every method checks its input, then the handle, then calls
 * the native function and passes the result through checkResult. It returns null with the error
 * fields set on any failure.
 */
package com.my.topesa;

public class SymmetricKey extends BaseNativeObject {


    /**
     * This is the only constructor, so every instance starts from a handle; a zero handle makes
     * each method return null with errNoHandle.
     */
    public  SymmetricKey(long hKeyHandle, boolean borrowed) {
        // borrowed true maps to closedState, so finalize does not release the key; false makes
        // this object release it.
        super(hKeyHandle,borrowed);


    }
    /**
     * An empty ciphertext is rejected before the handle is consulted, so errInvalidInput takes
     * precedence over errNoHandle.
     */
    public byte[] decrypt(byte[] pbCipherText)
    {
        if(pbCipherText==null || pbCipherText.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
         if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

         byte[] content=bridge.SK_decrypt(this.handle, pbCipherText, pbCipherText.length);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return content;

    }
    /**
     * Sends the whole array and its length to the native call; a null result means bad input, no
     * handle or a native error, told apart only by m_errCode.
     */
    public byte[] encrypt(byte[] pbData)
    {
        if(pbData==null || pbData.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
         if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

         byte[] enData=bridge.SK_encrypt(this.handle, pbData, pbData.length);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return enData;

    }

    /**
     * The name text comes straight from the native side; no mapping to the ESATCA constants
     * happens here.
     */
    public String getAlg()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
         String algName=bridge.SK_getAlg(this.handle);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return algName;

    }

    public byte[] getEncoded()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
         byte[] bEncoded=bridge.SK_getEncoded(this.handle);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return bEncoded;

    }

    /**
     * Takes no input, so null reflects only a missing handle or a native error.
     */
    public byte[]  getIV()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        byte[] bIV=bridge.SK_getIV(this.handle);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return bIV;

    }

}
