/*
 * Produces enveloped data for a recipient certificate. initInstance creates the native generator
 * once, and generate then requires that handle. It returns a new Cms2EnvelopedData that owns its
 * handle, or null with the error fields set.
 */
package com.my.topesa;

public class Cms2EnvelopedDataGenerator extends BaseNativeObject{
    public Cms2EnvelopedData generate(Certificate certReceiver,String crypt_alg_id,byte[] content)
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
        // The local handle shadows the field; checkResult below still reads errors from the
        // generator's own handle, not from the new envelope.
        long handle = bridge.CMS2ENVELOPEDGEN_generate(this.handle,certReceiver.getNativeHandle(),crypt_alg_id,content,content.length);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        // borrowed false maps to createdState, so the returned envelope releases this handle
        // when finalized.
        return new Cms2EnvelopedData(handle,false);
    }
    /**
     * Calling again reuses the existing native generator and only re-runs its native
     * initialization.
     */
    public int initInstance()
    {

        if(this.handle==0){
            this.handle=bridge.CMS2ENVELOPEDGEN_create();
        }
        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());
        }
        int lRet= bridge.CMS2ENVELOPEDGEN_initInstance(this.handle);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }
}
