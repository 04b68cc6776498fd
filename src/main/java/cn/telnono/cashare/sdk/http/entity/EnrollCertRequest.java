/*
 * Public-field holder with no logic, carrying b64Csr, years, CA and key settings, companyId,
 * personId and an appendAuthList of extra platforms.
 */
package cn.telnono.cashare.sdk.http.entity;

import java.util.List;

public class EnrollCertRequest {

    public String platformCode;
    public String b64Csr;
    public Integer years;
    public String caCode;
    public Integer caCertType;
    public String pubKeyAlg;
    public Integer pubKeyLen;
    public String companyId;
    public String personId;

    public List<AppendGrantPlatformBean> appendAuthList;
}
