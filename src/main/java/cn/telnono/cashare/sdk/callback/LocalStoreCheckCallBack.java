package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.LocalStoreCheckResult;

/*
本地存储状态验证接口回调
 */
public interface LocalStoreCheckCallBack {

    /**
     * Receives the local storage status check result once it completes.
     */
    void onResult(LocalStoreCheckResult result);
}
