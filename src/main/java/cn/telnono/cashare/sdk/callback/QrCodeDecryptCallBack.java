package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.QrCodeDecryptResult;

/*
二维码数据密文解密接口回调
 */
public interface QrCodeDecryptCallBack {

    /**
     * Receives the QR code ciphertext decryption result once it completes.
     */
    void onResult(QrCodeDecryptResult result);
}
