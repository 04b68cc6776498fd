/*
 * One tid with a list of original texts and their signature values.
 */
package cn.telnono.cashare.sdk.http.entity;

import java.util.List;

public class PushSignedDataRequest {

    public String tid;
    public List<SignatureOriginalText> signatureOriginalTextList;

    /**
     * One text, its id and its originalTextSignatureValue.
     */
    public static class SignatureOriginalText {

        public String signatureOriginalTextId;
        public String signatureOriginalText;
        public String originalTextSignatureValue;
    }
}
