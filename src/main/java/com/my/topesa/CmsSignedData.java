/*
 * Wraps a native signed-data object. initInstance parses an encoded buffer, with or without a host
 * object type, and creates the native object only if no handle is held. The other methods query
 * that object or verify data against it. Methods returning int hand back either a setError code or
 * the native result unchanged, while the object-returning methods yield null on any failure. After
 * each native call, checkResult refreshes the error fields.
 */
package com.my.topesa;

public class CmsSignedData extends BaseNativeObject {

    public CmsSignedData() {
    }

    /**
     * Returns errNoHandle from setError when no handle exists; otherwise the native value is
     * returned even if checkResult recorded an error.
     */
    public int getEncapsulated()
    {
        if(this.handle==0){
            return setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());
        }
        int lRet= bridge.CMSSIGN_encapsulated(this.handle);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }
    /**
     * Wraps the one handle the native call returns in a single Certificate; the result is null on
     * a missing handle or a native error.
     */
    public Certificate getSignerCerts()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        long handle_certSigner = bridge.CMSSIGN_getSignerCerts(this.handle);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        // borrowed true gives closedState, so finalize never releases the signer certificate
        // handle.
        return new Certificate(handle_certSigner,true);
    }

    public byte[] getContent()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        byte[] data = bridge.CMSSIGN_getContent(this.handle);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return data;
    }

    /**
     * Encodes through the flagless native call; the boolean overload below uses a separate native
     * entry.
     */
    public byte[] getEncoded()
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        byte[] enCodedData = bridge.CMSSIGN_getEncoded(this.handle);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return enCodedData;
    }

    /**
     * An empty buffer returns the value of setError directly, which is errInvalidInput cast to
     * int.
     */
    public int initInstance(byte[] pEncodeBUf)
    {
        if(pEncodeBUf==null || pEncodeBUf.length==0 )
        {
            return setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
        }

        if(this.handle==0){
            this.handle= bridge.CMSSIGN_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
        int lRet=bridge.CMSSIGN_initInstance(
                this.handle,pEncodeBUf,pEncodeBUf.length);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }

    /**
     * Checks the data before the handle, so an empty input reports errInvalidInput even on an
     * uninitialised object; the native verify result is returned as is.
     */
    public int verify(byte[] pData)
    {
        if(pData==null || pData.length==0)
        {
            return setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
        }
        if(this.handle==0){
            return setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

        }

        int lRet= bridge.CMSSIGN_verify(this.handle,pData,pData.length);
        checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        return lRet;
    }

    /**
     * A null borrowed fails with NullPointerException in the base constructor when it is unboxed.
     */
    public CmsSignedData(long nativeVal,Boolean borrowed){
        super(nativeVal,borrowed);
    }

    /**
     * withIdentifer becomes 1 or 0 for the native encoder; null covers both a missing handle and a
     * native error.
     */
    public byte[] getEncoded(boolean withIdentifer)
    {
        if(this.handle==0){
            setError(ErrorCodes.errNoHandle, "target has no create",Thread.currentThread().getStackTrace()[2].toString());

            return null;
        }
        int nNeedIdentifer=withIdentifer?1:0;
        byte[] enCodedData = bridge.CMSSIGN_getEncoded1(this.handle,nNeedIdentifer);

        Boolean bRet=checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
        if(!bRet){
            return null;
        }
        return enCodedData;
    }

    /**
     * Same lazy creation as the single-argument initInstance; hostObjType is forwarded without
     * validation.
     */
    public int initInstance(byte[]pEncodeBuf,int hostObjType)
    {
        if(pEncodeBuf==null ||pEncodeBuf.length==0)
        {
            return setError(ErrorCodes.errInvalidInput,"input param is empty",Thread.currentThread().getStackTrace()[2].toString());
        }
        if(this.handle==0){
            this.handle= bridge.CMSSIGN_create();
        }

        if(this.handle==0){
            return setError(ErrorCodes.errInvalidInput, "input param is empty",Thread.currentThread().getStackTrace()[2].toString());

        }
            int lRet=bridge.CMSSIGN_initInstance1(
                    this.handle,pEncodeBuf,pEncodeBuf.length,hostObjType);
            checkResult(this.handle,Thread.currentThread().getStackTrace()[2].toString());
            return lRet;

    }

}
