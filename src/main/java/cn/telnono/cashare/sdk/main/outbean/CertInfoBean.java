package cn.telnono.cashare.sdk.main.outbean;

import java.util.List;

/**
 * Shared certificate fields; CertListResult entries extend this class, so any field added here
 * appears there too.
 */
public class CertInfoBean {
    public String signCertSn; // 签名证书 sn
    public String encCertSn; // 加密证书 sn
    public String certDn; // 证书 dn
    public String b64SignCert; // base64 签名证书
    public String b64EncCert; // base64 加密证书
    public String keyAlg; // 密钥算法
    public String hashAlg; // hash 算法
    /**
     * Validity bounds stay as the server's strings and are not parsed here.
     */
    public String notBefore; // 证书有效期（开始）
    public String notAfter; // 证书有效期（结束）
    public int certState; // 证书状态
    public List<CertAuthInfo> authCertList;  // 证书授权信息列表

    public static class CertAuthInfo {
        public String platformCode;  // 交易平台编码
        public String platformName;  // 交易平台名称
        public String authValidDate;  // 授权有效期
        public int authState;  // 授权状态
    }
}
