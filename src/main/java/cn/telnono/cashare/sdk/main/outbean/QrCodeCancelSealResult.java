package cn.telnono.cashare.sdk.main.outbean;

/**
 * Names the signing and encryption certificates by serial number only.
 */
public class QrCodeCancelSealResult extends BaseSdkResult {
    public String signCertSn; // 证书 sn
    public String encCertSn; // 证书 sn
}
