/*
 * Person-level counterpart of PushCompanyUserEncCertRequest, without companyId.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushPersonEncCertRequest {

    public String tid;
    public String personId;
    public String signatureCertSn;
    public String dataSignatureValue;
    public String encryptionCertSn;
}
