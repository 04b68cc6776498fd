package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.CertDetailInfoResult;

/*
获取证书详细信息接口回调
 */
public interface CertDetailInfoCallBack {

    /**
     * Receives the certificate detail lookup result once the call completes.
     */
    void onResult(CertDetailInfoResult result);
}
