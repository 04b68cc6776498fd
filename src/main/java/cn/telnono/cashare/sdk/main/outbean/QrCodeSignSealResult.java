/*
 * Result of a QR-code seal signing, which returns the seal number.
 */
package cn.telnono.cashare.sdk.main.outbean;

public class QrCodeSignSealResult extends BaseSdkResult {
    public String sealCode; // 印章编号
}
