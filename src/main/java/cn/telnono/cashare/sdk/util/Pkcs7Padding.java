/*
 * PKCS#7 padding for block ciphers: pad always appends between 1 and blockSize bytes, each equal
 * to their count, and unpad reads the last byte to know how many to strip. For any blockSize up to
 * 255 the two round-trip.
 */
package cn.telnono.cashare.sdk.util;

/**
 * 分组末尾填充数据
 */
public abstract class Pkcs7Padding {

    /**
     * 当要加密的数据不是分组大小的倍数时，PKCS#7提供了一种key/algorithm无关的方式
     * 对不满足完整块长度的进行填充。通过在尾部填充字节的方式以保证最后一个数据块的
     * 正确加密。填充的字节数要使整个数据的长度达到分组的大小，字节的值就等于字节的
     * 个数。
     * <p>
     * 另外，如果原始数据的大小本身就是分组大小的倍数，就需要添加一个新的分组，来存
     * 放填充值，使其长度等于指定的分组大小，填充字节的值为分组大小。
     *
     * @param in        要填充的字节
     * @param blockSize 分组大小
     * @return 处理后的字节
     */
    public static byte[] pad(byte[] in, int blockSize) {
        // A zero-length input is accepted and becomes one full block of padding.
        if (blockSize <= 0 || in == null) {
            throw new IllegalArgumentException("in can not be null,and blockSize must > 0");
        }
        //如果待加密数据长度正好是分组加密长度的倍数，则需要添加额外的分组，存放填充值
        int newTotalLength = (in.length / blockSize + 1) * blockSize;
        //新建填充后的字节对象
        byte[] out = new byte[newTotalLength];
        //填充的字节个数
        int appendNumber = newTotalLength - in.length;
        //填充值
        byte paddingValue = (byte) (appendNumber & 0xff);
        //复制原始的值
        System.arraycopy(in, 0, out, 0, in.length);
        //填充额外的数据
        for (int i = 0; i < appendNumber; i++) {
            // Example: 5 input bytes with blockSize 16 give 16 bytes ending in eleven 0x0B bytes,
            // while 16 input bytes give 32 bytes whose last 16 are all 0x10.
            out[in.length + i] = paddingValue;
        }
        return out;
    }

    /**
     * PKCS#7填充的去除方法，具体可以参见填充的实现方法 {@link #pad(byte[], int)}
     *
     * @param in        待处理的字节
     * @param blockSize 分组大小
     * @return 去除填充后的字节
     */
    public static byte[] unpad(byte[] in, int blockSize) {
        // Input must be a whole number of blocks; an empty array passes this test but then throws
        // ArrayIndexOutOfBoundsException when the last byte is read.
        if (in == null || blockSize <= 0 || in.length % blockSize != 0) {
            throw new IllegalArgumentException("in can not be null,and blockSize must > 0");
        }
        //获取最后一位的填充值
        int padValue = in[in.length - 1] & 0xff;
        // Only the final byte decides how much is removed. Example: 32 bytes ending in 0x10 with
        // blockSize 16 return the first 16 bytes.
        if (padValue < 1 || padValue > blockSize) {
            throw new IllegalArgumentException("padValue[" + padValue + "] invalid ,must >=1 && <=" + blockSize);
        }
        int newLength = in.length - padValue;
        byte[] out = new byte[newLength];
        //复制有效数据即可
        System.arraycopy(in, 0, out, 0, newLength);
        return out;
    }
}
