/*
 * start only calls the requester's execute, which returns before the request completes.
 */
package cn.telnono.cashare.sdk.http.requester;

/**
 * 执行网络请求的类
 */
public class RequestExecutor {
    private BaseRequester request;

    public RequestExecutor(BaseRequester request) {
        this.request = request;
    }

    public void start() {
        request.execute();
    }
}
