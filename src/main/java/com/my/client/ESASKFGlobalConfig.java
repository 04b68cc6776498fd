/*
 * Exposes the SkfGlobalContext singleton through one eagerly created wrapper for listing and
 * registering drivers. Each method guards against a missing context, calls through, then uses
 * check_call_result to copy the context's error state into this object, or to clear it on success.
 * Integer results are returned as the context produced them, while getDriverName turns any
 * recorded failure into null. Callers of the int methods must therefore read getErrorCode to
 * detect errors.
 */
package com.my.client;

import com.my.topesa.ErrorCodes;
import com.my.topesa.SkfGlobalContext;

public class ESASKFGlobalConfig extends ESASObject{
    private static ESASKFGlobalConfig INSTANCE = new ESASKFGlobalConfig();

    public ESASKFGlobalConfig(){
        if ( m_bcskfGlobalConfig != null) {
            setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return ;
        }
        m_bcskfGlobalConfig = SkfGlobalContext.getInstance();
    }

    public static synchronized ESASKFGlobalConfig getInstance(){
        return INSTANCE;
    }

    public int getDriverCount(){
        if (m_bcskfGlobalConfig == null) {
            return setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }
        int int_ret = m_bcskfGlobalConfig.getDriverCount();
        // the error state is recorded, the count is returned either way
        check_call_result(m_bcskfGlobalConfig, Thread.currentThread().getStackTrace()[2].toString());
        return int_ret;
    }

    public String getDriverName(int deviceIndex){
        if (m_bcskfGlobalConfig == null) {
            setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        // deviceIndex is passed through unchecked, so range handling is left to the context.
        String string_ret = m_bcskfGlobalConfig.getDriverName(deviceIndex);
        boolean boolean_ret = check_call_result(m_bcskfGlobalConfig, Thread.currentThread().getStackTrace()[2].toString());
        if (!boolean_ret) {
            return null;
        }
        return string_ret;
    }

    public int registerDriver(String driverName,String driverPath,byte[] authenFileData,boolean enableBacthSign) {
        if (m_bcskfGlobalConfig == null) {
            return setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
        }
        // The boolean flag becomes 1 or 0 because the context's method takes an int.
        int int_ret = m_bcskfGlobalConfig.registerDriver(driverName,driverPath,authenFileData,enableBacthSign?1:0);
        // the error state is recorded, the driver's result is returned either way
        check_call_result(m_bcskfGlobalConfig, Thread.currentThread().getStackTrace()[2].toString());
        return int_ret;
    }

    private SkfGlobalContext m_bcskfGlobalConfig;
}
