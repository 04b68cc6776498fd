package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.CertCheckResult;

/*
证书有效性校验接口回调
 */
public interface CertCheckCallBack {

    /**
     * Receives the certificate validity check result once the call completes.
     */
    void onResult(CertCheckResult result);
}
