package cn.telnono.cashare.sdk.main.outbean;

import java.util.List;

/**
 * Holder, company and CA details of one certificate, together with the certificate itself.
 */
public class CertDetailInfoResult extends BaseSdkResult {

    public String responseTime;  // 响应时间
    public String userName;  // 用户名称
    public String idNumber;  // 证件号码
    public String idType;  // 证件类型
    public String email;  // 邮箱
    public String phoneNumber;  // 手机号码
    public String companyName;  // 企业名称
    public String companyIdNumber;  // 统一社会信用代码
    public String companyIdType;  // 企业证件类型
    public String certType;  // 证书类型
    /**
     * An int, so a response without this key reads as 0 rather than null.
     */
    public int keyIsExist;  // 密钥是否存在
    public String caOrganName;  // CA机构名称
    public String caOrganCode;  // CA机构code
    /**
     * Null, not empty, when the response omits the list.
     */
    public List<CertBindSealInfo> bindingSealList; // 绑定印章信息
    public CertInfoBean certInfo; // 证书信息

    public static class CertBindSealInfo {
        public String sealNumber;  // 绑定印章编号
        public String sealState;  // 印章状态
    }
}
