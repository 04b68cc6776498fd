/*
 * Result of a certificate base-info query: the response time plus the certificate's details.
 */
package cn.telnono.cashare.sdk.main.outbean;

public class CertBaseInfoResult extends BaseSdkResult {
    public String responseTime; // 响应时间
    public CertInfoBean certInfo;
}
