package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.QrCodeCancelSealResult;

/*
二维码撤章接口回调
 */
public interface QrCodeCancelSealCallBack {

    /**
     * Receives the QR code seal cancellation result once it completes.
     */
    void onResult(QrCodeCancelSealResult result);
}
