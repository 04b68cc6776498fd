/*
 * Builds enveloped data for one recipient certificate from a named algorithm and the content.
 * initInstance must run first to create the native generator. generate then returns a
 * CmsEnvelopedData that owns its new handle, or null with the error fields set.
 */
package com.my.topesa;

public class CmsEnvelopedDataGenerator extends BaseNativeObject{
    public CmsEnvelopedData generate(Certificate certReceiver,String crypt_alg_id,byte[] content)
    {
        if(certReceiver==null||isNullOrEmpty(crypt_alg_id) || content==null || content.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        // Errors from generation are read below from the generator's own handle, not from the new
        // envelope handle.
        long handle_envelopedData = bridge.CMSENVELOPEDGEN_generate(this.handle,certReceiver.getNativeHandle(),crypt_alg_id,content,content.length);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        // borrowed false gives createdState, so the new envelope releases its native handle
        // when finalized.
        return new CmsEnvelopedData(handle_envelopedData,false);
    }
    /**
     * A repeat call keeps the existing generator handle and only re-runs native initialization.
     */
    public int initInstance()
    {

        if(this.handle==0){
            this.handle=bridge.CMSENVELOPEDGEN_create();
        }
        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());
        }
        int lRet= bridge.CMSENVELOPEDGEN_initInstance(this.handle);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }
}
