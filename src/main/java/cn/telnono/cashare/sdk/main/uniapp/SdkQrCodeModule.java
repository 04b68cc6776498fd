/*
 * Exposes MSAQrCodeHandle's QR-code workflow to uni-app JavaScript. parseQrCode takes the raw
 * scanned text. Every other call takes a tid field, the same name QrCodeParseResult carries, plus
 * person, company, PIN and, where needed, certificate serials. Each method forwards these in a
 * fixed order to the matching handler. The handler's result is serialized to a JSON string and
 * skipped if the callback is null.
 */
package cn.telnono.cashare.sdk.main.uniapp;

import android.util.Log;

import cn.telnono.cashare.sdk.main.MSAQrCodeHandle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class SdkQrCodeModule extends UniModule {

  private static final String TAG = "MSAQrCodeHandleModule";
  
  @UniJSMethod
  public static void cancelQrCodeSignSeal(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "cancelQrCodeSignSeal");
    // Cancelling a seal signing passes the PIN but no certificate serial.
    MSAQrCodeHandle.cancelQrCodeSignSeal(pJSONObject.getString("tid"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void parseQrCode(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "parseQrCode");
    // Only this call reads the raw qrCodeInfo text; it reads no tid or PIN.
    MSAQrCodeHandle.parseQrCode(pJSONObject.getString("qrCodeInfo"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void qrCodeDecryptMessage(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "qrCodeDecryptMessage");
    // No certificate serial is read for decryption, unlike qrCodeEncryptMessage, which forwards
    // both the signing and the encryption serial.
    MSAQrCodeHandle.qrCodeDecryptMessage(pJSONObject.getString("tid"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void qrCodeEncryptMessage(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "qrCodeEncryptMessage");
    // signCertSn and encCertSn go after companyId and before pin, in that order. Both are Strings,
    // so swapping them would still compile.
    MSAQrCodeHandle.qrCodeEncryptMessage(pJSONObject.getString("tid"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("signCertSn"), pJSONObject.getString("encCertSn"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void qrCodeLogin(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "qrCodeLogin");
    // Login, message signing and seal signing share the same argument order: tid, personId,
    // companyId, signCertSn, pin, token.
    MSAQrCodeHandle.qrCodeLogin(pJSONObject.getString("tid"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("signCertSn"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void qrCodeSignMessage(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "qrCodeSignMessage");
    MSAQrCodeHandle.qrCodeSignMessage(pJSONObject.getString("tid"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("signCertSn"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void qrCodeSignSeal(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "qrCodeSignSeal");
    MSAQrCodeHandle.qrCodeSignSeal(pJSONObject.getString("tid"), pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("signCertSn"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void quitScanQrCode(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "quitScanQrCode");
    // Ends the scan task with a quitMessage and reads no person, company or PIN.
    MSAQrCodeHandle.quitScanQrCode(pJSONObject.getString("tid"), pJSONObject.getString("quitMessage"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
}
