package cn.telnono.cashare.sdk.util;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * PIN码上送平台前的编码：UTF-8字节的SM3摘要，小写十六进制
 */
public abstract class PinEncoder {

    public static String encode(String pin) {
        byte[] in = pin.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }
}
