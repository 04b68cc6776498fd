/*
 * Result of a certificate listing. Each entry inherits every CertInfoBean field and adds owner and
 * CA identifiers.
 */
package cn.telnono.cashare.sdk.main.outbean;

import java.util.List;

public class CertListResult extends BaseSdkResult {
    public String responseTime; // 响应时间
    public List<CertOwnerInfo> certList;

    public static class CertOwnerInfo extends CertInfoBean {
        public String ownerId;
        public String ownerName;
        public String caCode;
        public String caName;
    }
}
