package cn.telnono.cashare.sdk.main.outbean;

/**
 * Same two serial numbers as QrCodeCancelSealResult, kept as a separate type.
 */
public class QrCodeDecryptResult extends BaseSdkResult {
    public String signCertSn; // 证书 sn
    public String encCertSn; // 证书 sn
}
