/*
 * Result of a certificate status check, reported for the certificate named by its serial number.
 */
package cn.telnono.cashare.sdk.main.outbean;

public class CertCheckResult extends BaseSdkResult {
    public String certSn; // 证书 sn
    public String checkStatus; // 证书状态
}
