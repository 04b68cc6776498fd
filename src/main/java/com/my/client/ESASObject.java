/*
 * Base for the client wrappers: keeps the last error code, message and a newline-separated chain
 * of call sites, and copies these from a lower-level ESACodeObject after each delegated call. A
 * successful check clears all three, so only the outcome of the most recent call is kept.
 */
package com.my.client;

import com.my.topesa.ESACodeObject;

public abstract class ESASObject  extends ESACodeObject
{
    public Boolean check_call_result(ESACodeObject codeObject, String callSite)
    {
        long err = codeObject.getErrorCode();
        if (err != PKIERR_SUCCESS) {
            m_errCode = err;
            m_errMessage = codeObject.getErrorMessage();
            m_errTraceCallStackChain = codeObject.getErrorTraceCallChain();
            pushErrorPoint(callSite);
            return false;
        }
        resetError();
        return true;
    }

    public void pushErrorPoint(String callSite){
        // Each site is appended with a trailing newline, so a chain copied from the lower layer
        // grows by one line per wrapper that reports it.
        m_errTraceCallStackChain += callSite+"\n";
    }

    public long resetError(){
        m_errCode = 0;
        m_errMessage = "";
        m_errTraceCallStackChain = "";
        return 0;
    }

    public int setError(long errCode,String errMessage,String callSite){
        m_errCode = errCode;
        m_errMessage = errMessage;
        pushErrorPoint(callSite);
        // Narrowed to int so callers can return it directly as their status.
        return (int)m_errCode;
    }

    protected ESASObject(ESACodeObject codeObject)
    {
        m_errCode = 0;   /* Error code */
        m_errMessage ="";   /* Error message description */
        m_errTraceCallStackChain ="";
    }

    ESASObject()
    {
        m_errCode = 0;   /* Error code */
        m_errMessage ="";   /* Error message description */
        m_errTraceCallStackChain ="";
    }

    private int PKIERR_SUCCESS = 0;
}
