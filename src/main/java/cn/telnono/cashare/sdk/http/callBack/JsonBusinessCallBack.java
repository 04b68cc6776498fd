/*
 * Turns a requester's string body into one BusinessCallback call carrying the code, the message
 * and the full body. If the JSON cannot be parsed, or the request fails, it passes a fixed error
 * code, a configured message and "{}" instead.
 */
package cn.telnono.cashare.sdk.http.callBack;

import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBusinessCallBack extends ResultCallBack {

    private BusinessCallback callback;

    public JsonBusinessCallBack(BusinessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        String response = (String) data;
        parseResponse(response);
    }

    /**
     * 解析JSON
     *
     */
    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if(StringUtils.isEmptyOrNullString(msg)){
                msg = jsonObject.optString("message");
            }
            // The whole unmodified response goes on, so the receiver can read fields beyond code
            // and message.
            callback.onBusiness(code, msg, response);
        } catch (JSONException e) {
            e.printStackTrace();
            // "{}" keeps the data argument valid JSON on failure.
            callback.onBusiness(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, SdkConfig.parseErrorMessage, "{}");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        callback.onBusiness(MSACodeDefine.EC_HTTP_RESPONSE_FAIL, SdkConfig.httpErrorMessage,"{}");
    }

}
