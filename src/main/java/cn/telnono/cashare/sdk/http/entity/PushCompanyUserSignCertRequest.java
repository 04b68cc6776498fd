/*
 * Holds tid, personId, companyId, pid and signatureCertSn as public fields.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushCompanyUserSignCertRequest {

    public String tid;
    public String personId;
    public String companyId;
    public String pid;
    public String signatureCertSn;
}
