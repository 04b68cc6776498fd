/*
 * One tid with a list of outcomes, one per key envelope.
 */
package cn.telnono.cashare.sdk.http.entity;

import java.util.List;

public class PushDecryptDataRequest {

    public String tid;
    public List<DecryptInfo> decryptInfoList;
    /**
     * Status and decryptedKey for the envelope named by encryptedKeyDataEnvelopeId.
     */
    public static class DecryptInfo {

        public String encryptedKeyDataEnvelopeId;
        public String decryptStatus;
        public String decryptedKey;
    }
}
