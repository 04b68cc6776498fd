/*
 * Links personId and companyId to an encryptionCertSn, with the signatureCertSn and
 * dataSignatureValue under one tid.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushCompanyUserEncCertRequest {


    public String tid;
    public String personId;
    public String companyId;
    public String signatureCertSn;
    public String dataSignatureValue;
    public String encryptionCertSn;
}
