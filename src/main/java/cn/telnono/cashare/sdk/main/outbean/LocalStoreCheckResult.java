/*
 * Result that reports whether local key storage exists and what state its PIN is in.
 */
package cn.telnono.cashare.sdk.main.outbean;

public class LocalStoreCheckResult extends BaseSdkResult {
    public String checkStatus; // 本地存储状态
    public String pinStatus; // PIN 状态
}
