/*
 * Names a trading platform by name and code. SdkCertModule parses a list of these for
 * appendAuthList.
 */
package cn.telnono.cashare.sdk.main.outbean;

public class PlatformAuthBean {
    public String platformName;
    public String platformCode;
}
