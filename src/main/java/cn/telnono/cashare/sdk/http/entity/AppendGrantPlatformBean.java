/*
 * Code and name of one trading platform, used as an item of appendAuthList.
 */
package cn.telnono.cashare.sdk.http.entity;

public class AppendGrantPlatformBean {
    public String  tradingPlatformCode;
    public String tradingPlatformName;
}
