/*
 * Holds the URL, POST parameters, headers, timeouts and expected response type for one request.
 * Its setters return this so calls chain, and the requesters read it on their worker thread.
 */
package cn.telnono.cashare.sdk.http.bean;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    private String url;  //请求url
    /**
     * String hands the raw body to onSuccess; any other class makes BaseRequester parse the body
     * with Gson first.
     */
    private Class responseType = String.class;
    /**
     * Both timeouts are in milliseconds, as passed to setReadTimeout and setConnectTimeout: 30 *
     * 1000 = 30,000 ms here.
     */
    @SuppressWarnings({"FieldMayBeFinal"})
    private int readTimeout = 30*1000;
    /**
     * 500 * 10000 = 5,000,000 ms for connecting.
     */
    @SuppressWarnings({"FieldMayBeFinal"}) private int connectTimeout = 500*10000;
    private Map params = new HashMap();  // 请求参数
    private Map headers = new HashMap(); // 请求头

    public Map getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Class getResponseType() {
        return responseType;
    }

    public Map getParams() {
        return params;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public RequestConfig addParam(String key, Object value){
        // A repeated key replaces the earlier value.
        params.put(key, value);
        return this;
    }

    public RequestConfig setUrl(String url) {
        this.url = url;
        return this;
    }
}
