package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.CertBaseInfoResult;

/*
获取证书基本信息接口回调
 */
public interface CertInfoCallBack {

    /**
     * Receives the basic certificate information result once the call completes.
     */
    void onResult(CertBaseInfoResult result);
}
