/*
 * Bridges SDK configuration to uni-app JavaScript. getVersion answers locally with a fixed version
 * string. initConfig forwards the server URL, base64 server certificate, token and key mode to
 * MSAConfig and returns MSAConfig's serialized result. Both skip the reply when the callback is
 * null.
 */
package cn.telnono.cashare.sdk.main.uniapp;

import android.util.Log;

import cn.telnono.cashare.sdk.main.MSAConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SdkConfigModule extends UniModule {

  private static final String TAG = "MSAConfigModule";

  @UniJSMethod
  public static void getVersion(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "getVersion");
    // Built as a JSON object so the reply has the same JSON-string shape as the other modules,
    // e.g. {'version':'1.0.1'}.
    JSONObject version = new JSONObject();
    version.put("version", "1.0.1");
    if (pCallback != null) {
      pCallback.invoke(JSON.toJSONString(version));
    }
  }

  @UniJSMethod
  public static void initConfig(JSONObject pJSONObject, UniJSCallback pCallback) {
    String serverUrl = pJSONObject.getString("serverUrl");
    String b64ServerCert = pJSONObject.getString("b64ServerCert");
    String token = pJSONObject.getString("token");
    String keyMode = pJSONObject.getString("keyMode");
    Log.e(TAG, "initConfig");
    MSAConfig.initConfig(serverUrl, b64ServerCert, token, keyMode, (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
}
