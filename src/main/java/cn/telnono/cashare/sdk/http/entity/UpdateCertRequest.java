/*
 * Shaped like RenewalCertRequest, but carries personalOrOrgName instead of years.
 */
package cn.telnono.cashare.sdk.http.entity;

import java.util.List;

public class UpdateCertRequest {

    public String signCertSn;
    public String b64Csr;
    public String personalOrOrgName;
    public List<AppendGrantPlatformBean> appendAuthList;
}
