/*
 * Person-level counterpart of PushCompanyUserSignCertRequest, without companyId.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushPersonSignCertRequest {

    public String tid;
    public String personId;
    public String pid;
    public String signatureCertSn;
}
