/*
 * Holds a tid, the signatureCertSn and a messageSignatureValue.
 */
package cn.telnono.cashare.sdk.http.entity;

public class PushSignMessageValueRequest {

    public String tid;
    public String signatureCertSn;
    public String messageSignatureValue;
}
