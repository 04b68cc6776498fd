/*
 * Company-user form of PushPersonInfoRequest: the same signed-data fields plus companyId.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushCompanyUserRequest {


    public String tid;
    public String personId;
    public String companyId;
    public String signatureCertSn;
    public String signatureData;
    public String dataSignatureValue;
}
