package cn.telnono.cashare.sdk.callback;

import cn.telnono.cashare.sdk.main.outbean.BaseSdkResult;

/*
异步调用接口基类回调
 */
public interface BaseCallBack {

    /**
     * Receives the base result of an asynchronous call once it completes.
     */
    void onResult(BaseSdkResult baseSdkResult);
}
