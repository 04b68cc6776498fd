package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.QrCodeParseResult;

/*
二维码解析接口回调
 */
public interface QrCodeParseCallBack {

    /**
     * Receives the QR code parse result once the asynchronous call completes.
     */
    void onResult(QrCodeParseResult result);
}
