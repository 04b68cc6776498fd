/*
 * Adapts a requester's string body to a BaseCallBack. It hands SdkResultHelper.sendBaseResult the
 * JSON body's code and message, or a fixed parse or HTTP error code, along with the stored
 * callback.
 */
package cn.telnono.cashare.sdk.http.callBack;

import cn.telnono.cashare.sdk.callback.BaseCallBack;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.handle.SdkResultHelper;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCallBackAdapter extends ResultCallBack {
    private BaseCallBack callback;

    public BaseCallBackAdapter(BaseCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        // Works only with the default String response type; an object parsed by Gson would fail
        // this cast.
        String response = (String) data;
        parseResponse(response);
    }

    public void setCallback(BaseCallBack callback) {
        this.callback = callback;
    }

    /**
     * The callback stays null until setCallback is called.
     */
    public BaseCallBackAdapter() {
    }

    /**
     * 解析JSON
     *
     */
    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when "code" is missing. For example, {"message":"ok"} gives code 0
            // and, through the fallback below, msg "ok".
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if(StringUtils.isEmptyOrNullString(msg)){
                msg = jsonObject.optString("message");
            }
            SdkResultHelper.sendBaseResult(code, msg, this.callback);
        } catch (JSONException e) {
            e.printStackTrace();
            SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL, SdkConfig.parseErrorMessage, this.callback);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Every failure maps to this one HTTP failure code, whatever the throwable is, including a
        // non-200 status.
        SdkResultHelper.sendBaseResult(MSACodeDefine.EC_HTTP_RESPONSE_FAIL, SdkConfig.httpErrorMessage, this.callback);
    }
}
