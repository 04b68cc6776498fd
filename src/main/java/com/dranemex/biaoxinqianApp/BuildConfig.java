package com.dranemex.biaoxinqianApp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dranemex.biaoxinqianApp";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 502;
    public static final String VERSION_NAME = "5.0.2";
    public static final String OAK = "YOUR_OAK";
    public static final String UTSVersion = "46423032303536";
}
