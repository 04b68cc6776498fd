package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.CertRequestResult;

/*
证书请求接口回调
 */
public interface CertRequestCallBack {

    /**
     * Receives the certificate request result once the asynchronous call completes.
     */
    void onResult(CertRequestResult result);
}
