/*
 * Holds an error code, message and trace call chain in public fields, which the three getters
 * return unchanged.
 */
package com.my.topesa;

public class ESACodeObject {
    public long m_errCode;
    public String m_errMessage;
    public String m_errTraceCallStackChain;

    public long getErrorCode(){
        return m_errCode;
    }

    public String getErrorMessage(){
        return m_errMessage;
    }

    public String getErrorTraceCallChain(){
        return m_errTraceCallStackChain;
    }
}
