/*
 * Exposes user PIN management from MSAUserPinManager to uni-app JavaScript. It covers creating,
 * changing and resetting a PIN, and checking whether local storage exists for a person. Each
 * method forwards named JSON fields with the token last. The manager's result comes back as a
 * fastjson string when a callback is given.
 */
package cn.telnono.cashare.sdk.main.uniapp;

import android.util.Log;

import cn.telnono.cashare.sdk.main.MSAUserPinManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SdkUserModule extends UniModule {

  private static final String TAG = "MSAUserPinManagerModule";

  @UniJSMethod
  public static void changeUserPin(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "changeUserPin");
    // oldPin comes before newPin. Both are Strings, so reversing them would compile but pass the
    // wrong value as the current PIN.
    MSAUserPinManager.changeUserPin(pJSONObject.getString("personId"), pJSONObject.getString("oldPin"), pJSONObject.getString("newPin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
  
  @UniJSMethod
  public static void checkLocalStoreIsExist(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "checkLocalStoreIsExist");
    // Only personId and token are read; no PIN is needed for this check.
    MSAUserPinManager.checkLocalStoreIsExist(pJSONObject.getString("personId"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void createUserPin(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "createUserPin");
    MSAUserPinManager.createUserPin(pJSONObject.getString("personId"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void resetUserPin(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "resetUserPin");
    // Unlike changeUserPin, no old PIN is read; resetMsgCode is passed in its place, before
    // newPin.
    MSAUserPinManager.resetUserPin(pJSONObject.getString("personId"), pJSONObject.getString("resetMsgCode"), pJSONObject.getString("newPin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
  
}
