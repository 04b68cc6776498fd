package cn.telnono.cashare.sdk.util;

import android.os.Build;

/**
 * 扫码时上送的操作环境
 */
public abstract class EnvInfo {

    public static String getOperateEnv() {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }
}
