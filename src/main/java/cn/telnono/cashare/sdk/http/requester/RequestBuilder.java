/*
 * Fluent front end: setUrl and addParam fill one RequestConfig, then send chooses HTTPS or HTTP by
 * the URL prefix and starts the request. send returns before the request completes.
 */
package cn.telnono.cashare.sdk.http.requester;

import cn.telnono.cashare.sdk.http.bean.RequestConfig;
import cn.telnono.cashare.sdk.http.callBack.ResponseCallBack;
import cn.telnono.cashare.sdk.http.callBack.ResultCallBack;

public class RequestBuilder {
    private ResponseCallBack callBack;
    /**
     * Every execute from this builder shares this config, and the worker thread reads it later, so
     * changes made after send can reach a running request.
     */
    private RequestConfig config = new RequestConfig();

    public static RequestBuilder create() {
        return new RequestBuilder();
    }

    public RequestBuilder executeHttps(ResultCallBack callBack) {
        this.callBack = callBack;
        new RequestExecutor(new HttpsRequest(config,callBack)).start();
        return this;
    }

    public RequestBuilder executeHttp(ResultCallBack callBack) {
        this.callBack = callBack;
        new RequestExecutor(new HttpRequest(config,callBack)).start();
        return this;
    }

    public RequestBuilder setUrl(String url) {
        config.setUrl(url);
        return this;
    }

    public RequestBuilder addParam(String key,Object value) {
        config.addParam(key,value);
        return this;
    }

    public void send(ResultCallBack callBack) {
        if (config.getUrl().startsWith("https")) {
            executeHttps(callBack);
        } else {
            executeHttp(callBack);
        }
    }
}
