/*
 * Names the preferences file and the keys for stored SDK values, and routes each get and set
 * through SecurePrefs with SdkConfig.appContext. That context must already be set, as
 * MsaApplicationProvider.onCreate does, before any call. Getters return an empty string for keys
 * never written.
 */
package cn.telnono.cashare.sdk.util;

import cn.telnono.cashare.sdk.handle.SdkConfig;

public abstract class SdkSettings {
    /**
     * Read by SecurePrefs only when it first opens preferences, so changing it afterwards does not
     * switch files.
     */
    public  static String prefsName = "cn.telnono.CAShare";

    public static String authTokenKey = "apigateAuthenToken";

    public static String serverCertKey = "serverCert";

    /**
     * 基地址的存储键
     */
    public static String baseUrlKey = "baseUrl";

    public static void setAuthToken(String value) {
        SecurePrefs.putEncryptedString(SdkConfig.appContext, authTokenKey,value);
    }

    public static void setServerCert(String value) {
        SecurePrefs.putEncryptedString(SdkConfig.appContext, serverCertKey,value);
    }

    public static void setBaseUrl(String value) {
        SecurePrefs.putEncryptedString(SdkConfig.appContext, baseUrlKey,value);
    }

    public static String getAuthToken() {
        return SecurePrefs.getEncryptedString(SdkConfig.appContext, authTokenKey);
    }

    public static String getBaseUrl() {
        return SecurePrefs.getEncryptedString(SdkConfig.appContext, baseUrlKey);
    }

}
