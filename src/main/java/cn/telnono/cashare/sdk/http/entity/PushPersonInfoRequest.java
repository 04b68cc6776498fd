/*
 * Holds tid, personId and signatureData, with its dataSignatureValue and signatureCertSn.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushPersonInfoRequest {


    public String tid;
    public String personId;
    public String signatureCertSn;
    public String signatureData;
    public String dataSignatureValue;
}
