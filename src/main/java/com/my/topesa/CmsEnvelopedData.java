/*
 * Wraps a native CMS enveloped-data object. One of the init methods parses an encoded buffer,
 * either alone, with a certificate store, or with a host object type. It creates the native object
 * only when no handle is held, so later inits reuse it. The getters need that handle, or one
 * passed to the two-argument constructor, and return null with errNoHandle otherwise. checkResult
 * after every native call loads the native error into the inherited fields or clears them.
 */
package com.my.topesa;

public class CmsEnvelopedData extends BaseNativeObject {

    public CmsEnvelopedData() {
    }

        /**
         * Rejects a null or empty buffer or a null store with errInvalidInput before any native
         * object is created. The native return code comes back unchanged even when checkResult
         * records a failure, so callers should check both.
         */
        public int initWithCertStore(byte[] pEncodeBUf, CertStore certstore)
        {
            if(pEncodeBUf==null || pEncodeBUf.length==0 ||certstore==null)
            {
                // Stack index 2 is usually the caller of this method, since indexes 0 and 1 are
                // getStackTrace and the method itself.
                setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
                return ErrorCodes.errInvalidInput;
            }

            if(this.handle==0){
                this.handle= bridge.CMSENVELOPED_create();
            }

            // Reached only if native creation gave 0; the return of setError is the
            // errInvalidInput code cast to int.
            if(this.handle==0){
                return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

            }
            int lRet=bridge.CMSENVELOPED_initInstance(
                    this.handle,pEncodeBUf,pEncodeBUf.length,certstore.getStoreHandle());
            checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
            return lRet;

        }


    /**
     * A null result stands for both a missing handle and a native failure; m_errCode distinguishes
     * them.
     */
    public byte[] getContent()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

         byte[] content=bridge.CMSENVELOPED_getContent(this.handle);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return content;

    }
    /**
     * Uses the flagless native encoder; the overload taking withIdentifer calls a different native
     * entry with 1 or 0.
     */
    public byte[] getEncoded()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

         byte[] pEncode=bridge.CMSENVELOPED_getEncoded(this.handle);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return pEncode;

    }
    /**
     * Parses with no certificate store; the handle is created lazily, as in initWithCertStore.
     */
    public int initInstance(byte[] pEncodeBuf)
    {
        if(pEncodeBuf==null ||pEncodeBuf.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if(this.handle==0){
            this.handle= bridge.CMSENVELOPED_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
            int lRet=bridge.CMSENVELOPED_initInstance1(
                    this.handle,pEncodeBuf,pEncodeBuf.length);
           checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
           return lRet;

    }
    /**
     * Passing false makes this wrapper own and release the handle, which is how
     * CmsEnvelopedDataGenerator.generate builds its result.
     */
    public CmsEnvelopedData(long nativeVal,boolean borrowed){
        super(nativeVal,borrowed);
    }

    public byte[] getEncoded(boolean withIdentifer)
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        int nNeedIdentifer=withIdentifer?1:0;
        byte[] pEncode=bridge.CMSENVELOPED_getEncoded1(this.handle,nNeedIdentifer);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return pEncode;

    }
    public CertStore getRecipCertStore()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long certstoreHandle=bridge.CMSENVELOPED_getRecipCertStore(this.handle);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        // borrowed true means closedState, so finalize does not release this store's handle.
        CertStore cs=new CertStore(certstoreHandle,true);
        return  cs;

    }
    /**
     * hostObjType is forwarded to the native parser without validation; only the buffer is
     * checked.
     */
    public int initInstance(byte[]pEncodeBuf,int hostObjType)
    {
        if(pEncodeBuf==null ||pEncodeBuf.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if(this.handle==0){
            this.handle= bridge.CMSENVELOPED_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
            int lRet=bridge.CMSENVELOPED_initInstance2(
                    this.handle,pEncodeBuf,pEncodeBuf.length,hostObjType);
            checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
            return lRet;

    }

}
