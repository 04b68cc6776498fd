package cn.telnono.cashare.sdk.main.outbean;

import java.util.List;

/**
 * Parse result for a scanned code; tid matches the "tid" argument taken by the other
 * SdkQrCodeModule calls.
 */
public class QrCodeParseResult extends BaseSdkResult {
    public String tid; // 任务 id
    public String qrCodeType; // 二维码类型
    public String platformName; // 交易平台名称
    public String platformCode; // 交易平台编码
    public List<TradingSystemBean> tradingSystemList; // 交易系统列表
    public List<QrCodeCertInfo> authCertList; // 该场景下已授权证书信息列表
    public List<QrCodeRoamCertInfo> roamCertList; // 漫游证书信息列表
    /**
     * Integer rather than int, so an absent trust type stays null and must be checked before
     * unboxing.
     */
    public Integer trustType; // 信任类型
    public String faceAuthToken; // 人脸识别 Token

    public static class QrCodeCertInfo {
        public String signCertSn;  // 签名证书 sn
        public String encCertSn;  // 加密证书 sn
        public String certDn;  // 证书 dn
        public String caOrgName;  // CA机构名称
        public String caOrgCode;  // CA机构编码
        public int certState;  // 证书状态
        public String notBefore;  // 证书有效期（开始）
        public String notAfter;  // 证书有效期（结束）
        public int keyState;  // 密钥状态
    }

    /**
     * Unlike QrCodeCertInfo, roaming entries carry no certState.
     */
    public static class QrCodeRoamCertInfo {
        public String signCertSn;  // 签名证书 sn
        public String encCertSn;  // 加密证书 sn
        public String certDn;  // 证书 dn
        public String caOrgName;  // CA机构名称
        public String caOrgCode;  // CA机构编码
        public String notBefore;  // 证书有效期（开始）
        public String notAfter;  // 证书有效期（结束）
        public int keyState;  // 密钥状态
    }
}
