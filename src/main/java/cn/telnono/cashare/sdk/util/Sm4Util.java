package cn.telnono.cashare.sdk.util;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4分组加解密（ECB模式，PKCS#7填充），密钥长度16字节
 */
public abstract class Sm4Util {

    private static final int BLOCK_SIZE = 16;

    public static byte[] encrypt(byte[] data, byte[] key) {
        return process(true, Pkcs7Padding.pad(data, BLOCK_SIZE), key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return Pkcs7Padding.unpad(process(false, data, key), BLOCK_SIZE);
    }

    private static byte[] process(boolean forEncryption, byte[] in, byte[] key) {
        SM4Engine engine = new SM4Engine();
        engine.init(forEncryption, new KeyParameter(key));
        byte[] out = new byte[in.length];
        for (int offset = 0; offset + BLOCK_SIZE <= in.length; offset += BLOCK_SIZE) {
            engine.processBlock(in, offset, out, offset);
        }
        return out;
    }
}
