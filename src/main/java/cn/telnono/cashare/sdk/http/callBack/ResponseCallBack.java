/*
 * Callback contract for requesters: BaseRequester calls onSuccess or onError, then onFinish, on
 * the main thread.
 */
package cn.telnono.cashare.sdk.http.callBack;

public abstract class ResponseCallBack  {
    public abstract void onSuccess(Object data);

    public void onFinish() {}

    public abstract void onError(Throwable throwable);
}
