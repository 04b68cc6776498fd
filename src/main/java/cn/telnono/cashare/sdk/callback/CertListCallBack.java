package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.CertListResult;

/*
查询证书列表接口回调
 */
public interface CertListCallBack {

    /**
     * Receives the certificate list query result once the call completes.
     */
    void onResult(CertListResult result);
}
