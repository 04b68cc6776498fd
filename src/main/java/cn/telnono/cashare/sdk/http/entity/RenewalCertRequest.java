/*
 * Keyed by signCertSn, with a new b64Csr, years and appendAuthList.
 */
package cn.telnono.cashare.sdk.http.entity;

import java.util.List;

public class RenewalCertRequest {

    public String signCertSn;
    public String b64Csr;
    public Integer years;

    public List<AppendGrantPlatformBean> appendAuthList;
}
