/*
 * Wraps a native handle reached through the BCNativeBridge singleton, keeps the last native error
 * in the inherited m_err fields, and releases the handle in finalize according to an ownership
 * state. Subclasses call a native function, then call checkResult to copy out or clear the native
 * error.
 */
package com.my.topesa;

public abstract class BaseNativeObject extends ESACodeObject {
    private static final boolean assertionsOff = true;
    public BCNativeBridge bridge = BCNativeBridge.getInstance();

    private final int initialState = 0;
    private final int createdState = 1;
    private final int closedState = 2;
    private int successCode = 0;
    /**
     * Reads the error code stored on the native object; any value other than 0 copies its message
     * and trace chain, appends strStackPoint, and returns false, while 0 clears all three error
     * fields and returns true.
     */
    public Boolean checkResult(long nativehandle, String strStackPoint)
    {
        long errCode=bridge.CO_getErrorCode(nativehandle);
        if(errCode!=successCode){
            this.m_errCode=errCode;
            this.m_errMessage=bridge.CO_getErrorMessage(nativehandle);
            this.m_errTraceCallStackChain=bridge.CO_getErrorTraceCallChain(nativehandle);
            pushErrorPoint(strStackPoint);
            return false;
        }
        else{
            this.resetError();
            return true;
        }
    }


    /**
     * The native handle of this object.
     */
    protected long handle = 0;

    // Ownership of the handle: 0 and 1 release it on finalize,
    // 2 means it belongs to another object and is not released here.

    private int ownership = 0;

    /**
     * The no-argument constructor leaves ownership at 0, so a handle that an init method creates
     * later is released here if it is nonzero; any Throwable is printed and swallowed so
     * finalization carries on.
     */
    @Override
    protected void finalize() {
        try {
            if (this.ownership == initialState) {
                if (this.handle != 0)
                    bridge.GCK_releaseObject(this.handle);
            }
            else if (this.ownership == createdState) {
                bridge.GCK_releaseObject(this.handle);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void pushErrorPoint(String strPointInfo)
    {

        // Each call appends one newline-terminated entry, so repeated failures build a multi-line
        // chain.
        strPointInfo=strPointInfo+"\n";
        this.m_errTraceCallStackChain=this.m_errTraceCallStackChain+strPointInfo;
    }
    public long resetError(){
        this.m_errCode=0;
        this.m_errMessage="";
        this.m_errTraceCallStackChain="";
        return successCode;
    }

    public int setError(long ulErrCode, String errMessage, String strPointInfo)
    {
        this.m_errCode=ulErrCode;
        this.m_errMessage=errMessage;

        this.pushErrorPoint(strPointInfo);
        return (int) this.m_errCode;
    }

    // Check input parameter.
    public boolean isNullOrEmpty(String readValue) {
        if (readValue == null || readValue.length() == 0)
            return true;
        else
            return false;
    }

    public BaseNativeObject() {
    }

    /**
     * A null borrowed throws NullPointerException when it is unboxed for the ownership choice
     * below.
     */
    public BaseNativeObject(long nativeVal, Boolean borrowed) {
        if (!assertionsOff && nativeVal == 0) throw new AssertionError();
        this.handle = nativeVal;
        // borrowed true gives closedState, which finalize never releases; false gives
        // createdState, which it does.
        this.ownership = borrowed ? closedState : createdState;
    }
}
