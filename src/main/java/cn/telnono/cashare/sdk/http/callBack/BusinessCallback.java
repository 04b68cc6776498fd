/*
 * Receives a result code, a message and the raw JSON body from JsonBusinessCallBack.
 */
package cn.telnono.cashare.sdk.http.callBack;

public interface BusinessCallback {
    void onBusiness(Integer code,String message,String data);
}
