/*
 * Holds a tid, signatureData, its dataSignatureValue and the signatureCertSn, with no logic.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushCancelSealSignDataRequest {

    public String tid;
    public String signatureCertSn;
    public String signatureData;
    public String dataSignatureValue;

}
