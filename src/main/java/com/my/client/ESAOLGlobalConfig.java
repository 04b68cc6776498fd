/*
 * Keeps one process-wide wrapper around the OnlineConfig singleton and passes connection settings
 * to it. Each setter first checks that the wrapped config exists, records errNoHandle through
 * ESASObject if it does not, and otherwise returns the underlying call's int result unchanged. The
 * setConfig overloads differ only in which timeout and retry values reach OnlineConfig.
 */
package com.my.client;

import com.my.topesa.ErrorCodes;
import com.my.topesa.OnlineConfig;

public class ESAOLGlobalConfig extends ESASObject{
    /**
     * Created when the class loads, so getInstance hands out this object without any lazy creation
     * step.
     */
    private static ESAOLGlobalConfig INSTANCE = new ESAOLGlobalConfig();

    public ESAOLGlobalConfig(){
        if ( m_onlineGlobalConifg != null) {
            // Index 2 of the stack trace is the frame of the method that called this one, and it
            // is recorded as the error's call site.
            setError(ErrorCodes.errReserved1, "instance has inited.", Thread.currentThread().getStackTrace()[2].toString());
            return ;
        }
        m_onlineGlobalConifg = OnlineConfig.getInstance();
    }

    public static synchronized ESAOLGlobalConfig getInstance(){
        return INSTANCE;
    }

    public int setConfig(String baseUrl,String appId,String appSecret,String token){
        if (m_onlineGlobalConifg == null) {
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        // Zeros are passed for both timeouts and the try count; OnlineConfig decides how zero is
        // treated.
        return m_onlineGlobalConifg.setOnlineConfig(baseUrl,appId,appSecret,token,0,0,0);
    }

    public int updateConfigToken(String token){
        if (m_onlineGlobalConifg == null) {
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        return m_onlineGlobalConifg.updateAuthenToken(token);
    }

    public int setConfig(String baseUrl,String appId,String appSecret,String token,int connTimeoutMilliSec,int readTimeoutMilliSec, int tryTimes){
        if (m_onlineGlobalConifg == null) {
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        return m_onlineGlobalConifg.setOnlineConfig(baseUrl,appId,appSecret,token,connTimeoutMilliSec,readTimeoutMilliSec,tryTimes);
    }

    public int setConfig(String baseUrl,String appId,String appSecret){
        if (m_onlineGlobalConifg == null) {
            return setError(ErrorCodes.errNoHandle,"instance has not init. ",Thread.currentThread().getStackTrace()[2].toString());
        }
        // Uses setOnlineConfigBasic with the fixed values 3, 5000 and 5000 in place of
        // caller-supplied ones.
        return m_onlineGlobalConifg.setOnlineConfigBasic(baseUrl,appId,appSecret,3,5000,5000);
    }

    private OnlineConfig m_onlineGlobalConifg;
}
