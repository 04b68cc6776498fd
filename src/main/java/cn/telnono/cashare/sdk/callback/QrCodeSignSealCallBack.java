package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.QrCodeSignSealResult;

/*
二维码签章接口回调
 */
public interface QrCodeSignSealCallBack {

    /**
     * Receives the QR code signing result once the asynchronous call completes.
     */
    void onResult(QrCodeSignSealResult result);
}
