/*
 * Wraps a native enveloped-data object reached through the CMS2ENVELOPED_ bridge calls. An init
 * method parses an encoded buffer, either alone, with a certificate store, or with a host object
 * type, and the getters then read its content, its encoding or its recipient store. Each init
 * creates the native object only when no handle is held yet, so a later init reuses it. Until a
 * handle exists, the getters return null and set errNoHandle. Every native call is followed by
 * checkResult, which loads or clears the error fields.
 */
package com.my.topesa;

public class Cms2EnvelopedData extends BaseNativeObject{
    public Cms2EnvelopedData(){}
    /**
     * Validates before touching native state, so a null or empty buffer or a null store returns
     * errInvalidInput without creating a handle. The native return code is passed back unchanged;
     * checkResult only records the error state, so callers should read both.
     */
    public int initWithCertStore(byte[] pEncodeBUf, CertStore certstore)
    {
        if(pEncodeBUf==null || pEncodeBUf.length==0 ||certstore==null)
        {
            // Index 2 of the current thread's stack trace is usually the caller of this method,
            // because 0 and 1 are getStackTrace and the method itself; the same pattern recurs at
            // every error site.
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }

        if(this.handle==0){
            this.handle= bridge.CMS2ENVELOPED_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
        int lRet=bridge.CMS2ENVELOPED_initInstance(
                this.handle,pEncodeBUf,pEncodeBUf.length,certstore.getStoreHandle());
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;

    }
    public byte[] getContent()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }

        byte[] content=bridge.CMS2ENVELOPED_getContent(this.handle);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return content;

    }
    /**
     * Returns null both when no handle is held and when the native call reports an error;
     * m_errCode tells the two apart, holding errNoHandle or the native code.
     */
    public byte[] getEncoded(boolean withIdentifier)
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        int nNeedIdentifier=withIdentifier?1:0;
        byte[] pEncode=bridge.CMS2ENVELOPED_getEncoded1(this.handle,nNeedIdentifier);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return pEncode;
    }
    /**
     * Same lazy-create flow as initWithCertStore, but parses the buffer without a certificate
     * store.
     */
    public int initInstance(byte[] pEncodeBuf)
    {
        if(pEncodeBuf==null ||pEncodeBuf.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if(this.handle==0){
            this.handle= bridge.CMS2ENVELOPED_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
        int lRet=bridge.CMS2ENVELOPED_initInstance1(
                this.handle,pEncodeBuf,pEncodeBuf.length);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }
    public Cms2EnvelopedData(long nativeVal,boolean borrowed){
        super(nativeVal,borrowed);
    }
    public CertStore getRecipCertStore()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        long certstoreHandle=bridge.CMS2ENVELOPED_getRecipCertStore(this.handle);
        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        // borrowed true maps to closedState, so finalize never releases this store's handle.
        CertStore cs=new CertStore(certstoreHandle,true);
        return cs;
    }
    /**
     * hostobjtype is forwarded to the native parser unchecked; validation covers only the buffer.
     */
    public int initInstance(byte[]pEncodeBuf,int hostobjtype)
    {
        if(pEncodeBuf==null ||pEncodeBuf.length==0)
        {
            setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
            return ErrorCodes.errInvalidInput;
        }
        if(this.handle==0){
            this.handle= bridge.CMS2ENVELOPED_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
        int lRet=bridge.CMS2ENVELOPED_initInstance2(
                this.handle,pEncodeBuf,pEncodeBuf.length,hostobjtype);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }
}
