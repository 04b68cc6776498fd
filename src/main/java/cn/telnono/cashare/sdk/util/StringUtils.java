/*
 * String emptiness tests, including one that also treats the literal text null as empty.
 */
package cn.telnono.cashare.sdk.util;

/**
 * 字符串处理工具类
 */
public abstract class StringUtils {

    public static boolean isEmpty(String str) {
        if (str == null || str.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The comparison ignores case, so "NULL" and "Null" count as empty too.
     */
    public static boolean isEmptyOrNullString(String s) {
        return
                StringUtils.isEmpty(s)
                        ||
                        "null".equalsIgnoreCase(s);
    }
}
