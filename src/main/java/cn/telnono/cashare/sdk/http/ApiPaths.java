package cn.telnono.cashare.sdk.http;

/**
 * 接口地址
 */
 public abstract class ApiPaths {
    /**
     * 创建印章PIN码
     */
    public static String createPin = "/catrust/person/createPin";
    /**
     * 修改印章PIN码
     */
    public static String changePin = "/catrust/person/changePin";
    /**
     * 获取AdminPin
     */
    public static String getAdminPin = "/catrust/person/getAdminPin";
    /**
     * 校验印章PIN码
     */
    public static String verifyPin = "/catrust/person/verifyPin";
    /**
     * 重置印章PIN码
     */
    public static String resetPin = "/catrust/person/resetPin";
    /**
     * 申请证书
     */
    public static String applyCert = "/catrust/cert/apply";
    /**
     * 续期申请接口
     */
    public static String renewalCert = "/catrust/cert/renewal";
    /**
     * 补发证书接口
     */
    public static String reissueCert = "/catrust/cert/reissue";
    /**
     * 吊销证书接口
     */
    public static String revokeCert = "/catrust/cert/revoke";
    /**
     * 获取业务平台所有证书信息接口
     */
    public static String certInfoList = "/catrust/cert/certInfoList";
    /**
     * 获取用户证书接口
     */
    public static String certInfo = "/catrust/cert/certInfo";
    /**
     * 换证申请
     */
    public static String changeCert = "/catrust/cert/change";
    /**
     * 处理二维码接口
     */
    public static String parseQrCode = "/catrust/qrCode/parseQrCode";
    /**
     * 根据tid获取印章二维码状态
     */
    public static String getDataByTid = "/catrust/qrCode/getDataByTid";
    /**
     * 推送个人用户编号
     */
    public static String pushPerson = "/catrust/qrCode/push/person";
    /**
     * 推送企业用户编号
     */
    public static String pushCompany = "/catrust/qrCode/push/company";
    /**
     * 推送个人证书
     */
    public static String pushPersonCert = "/catrust/qrCode/pushPersonCert";
    /**
     * 推送企业证书
     */
    public static String pushCompanyPersonCert = "/catrust/qrCode/pushCompanyPersonCert";
    /**
     * 推送印章待签名原文
     */
    public static String pushSealSigned = "/catrust/qrCode/seal/pushSigned";
    /**
     * 推送终止二维码状态
     */
    public static String pushQuit = "/catrust/qrCode/push/quit";
    /**
     * 推送签名结果
     */
    public static String pushSignSigned = "/catrust/qrCode/sign/pushSigned";
    /**
     * 推送组织机构用户加密证书及待签名数据
     */
    public static String pushOrgUserEncryptionCert = "/catrust/qrCode/pushOrgUserEncryptionCert";
    /**
     * 推送个人用户加密证书及待签名数据
     */
    public static String pushPersonalUserEncryptionCert = "/catrust/qrCode/pushPersonalUserEncryptionCert";
    /**
     * 推送解密原文
     */
    public static String pushDecryptedData = "/catrust/qrCode/pushDecryptedData";
    /**
     * 印章二维码流程中获取证书序列号
     */
    public static String querySignatureCertSn = "/catrust/qrCode/querySignatureCertSn";
    /**
     * 推送数据签名值
     */
    public static String pushDataSignatureValue = "/catrust/qrCode/pushDataSignatureValue";
    /**
     * 获取证书序列号
     */
    public static String getCertSn = "/catrust/qrCode/getCertSn";
}
