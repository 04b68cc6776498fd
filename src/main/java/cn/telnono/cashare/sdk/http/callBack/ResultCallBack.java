/*
 * Adds nothing; RequestBuilder's execute and send methods accept only this subtype.
 */
package cn.telnono.cashare.sdk.http.callBack;

public abstract class ResultCallBack extends ResponseCallBack {
}
