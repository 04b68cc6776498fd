/*
 * Exposes the certificate operations of MSACertManager to uni-app JavaScript. Each @UniJSMethod
 * reads named fields from the incoming JSON object and passes them, in a fixed order, to the
 * matching static MSACertManager call. In that call's completion lambda it serializes the result
 * with fastjson and hands the string to the JS callback. enrollCert and renewalCert also turn an
 * optional appendAuthList array into PlatformAuthBean objects. No state is kept between calls. A
 * null callback still lets the operation run, but its result is dropped.
 */
package cn.telnono.cashare.sdk.main.uniapp;

import android.util.Log;

import cn.telnono.cashare.sdk.main.MSACertManager;
import cn.telnono.cashare.sdk.main.outbean.PlatformAuthBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;

public class SdkCertModule extends UniModule {

  private static final String TAG = "MSACertManagerModule";

  @UniJSMethod
  public static void checkCertAvailableStatus(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "checkCertAvailableStatus");
    // With fastjson, a key missing from the JSON comes back as null, and this method passes it on
    // to MSACertManager unchecked.
    MSACertManager.checkCertAvailableStatus(pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("token"), (result) -> {
      // The null check sits inside the completion lambda, so the certificate operation always
      // proceeds; only the reply is skipped.
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
  
  @UniJSMethod
  public static void enrollCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "enrollCert");
    String platformCode = pJSONObject.getString("platformCode");
    String caCode = pJSONObject.getString("caCode");
    String certType = pJSONObject.getString("certType");
    String keyAlg = pJSONObject.getString("keyAlg");
    // getInteger yields a boxed Integer, so an absent certValid is passed on as null rather than
    // 0.
    Integer certValid = pJSONObject.getInteger("certValid");
    String personId = pJSONObject.getString("personId");
    String pin = pJSONObject.getString("pin");
    String companyId = pJSONObject.getString("companyId");
    // Stays null unless a non-empty array is supplied, so the manager sees null both for a missing
    // key and for an empty array.
    ArrayList<PlatformAuthBean> appendAuthList = null;
    JSONArray appendAuthListJSONArray = pJSONObject.getJSONArray("appendAuthList");
    if (appendAuthListJSONArray != null && appendAuthListJSONArray.size() > 0) {
      Gson gson = new Gson();
      // The anonymous TypeToken subclass keeps the generic element type at runtime. With a raw
      // list type, Gson would build maps instead of PlatformAuthBean objects.
      TypeToken<ArrayList<PlatformAuthBean>> typeToken = new TypeToken<ArrayList<PlatformAuthBean>>(){};
      // The fastjson array is turned back into text and parsed by Gson. For example,
      // [{'platformName':'A','platformCode':'01'}] becomes one bean with those two fields set.
      appendAuthList = gson.fromJson(pJSONObject.getJSONArray("appendAuthList").toString(), typeToken.getType());
    }
    String token = pJSONObject.getString("token");
    // Arguments must follow MSACertManager.enrollCert's parameter order exactly. Most neighbours
    // are Strings, so a swap would still compile.
    MSACertManager.enrollCert(platformCode, caCode, certType, keyAlg, certValid, personId, pin, companyId, appendAuthList, token, (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void genCsr(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "genCsr");
    // The whole result object is serialized, so the JS side receives every public field of
    // whatever the manager returns.
    MSACertManager.genCsr(pJSONObject.getString("personId"), pJSONObject.getString("pin"), pJSONObject.getString("keyAlg"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
  
  @UniJSMethod
  public static void genCsrWithCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "genCsrWithCert");
    // Same flow as genCsr, but it names an existing certificate through signCertSn and reads no
    // keyAlg.
    MSACertManager.genCsrWithCert(pJSONObject.getString("signCertSn"), pJSONObject.getString("personId"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void getCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "getCert");
    // Only certSn and token are read; the certificate is looked up by its serial number alone.
    MSACertManager.getCert(pJSONObject.getString("certSn"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void installCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "installCert");
    // Both base64 certificates and the enveloped encryption key are forwarded as strings; nothing
    // is decoded here.
    MSACertManager.installCert(pJSONObject.getString("personId"), pJSONObject.getString("pin"), pJSONObject.getString("b64SignCert"), pJSONObject.getString("b64EncCert"), pJSONObject.getString("envelopedEncKey"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void listCerts(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "listCerts");
    // Either id may reach the manager as null if it is absent from the JSON.
    MSACertManager.listCerts(pJSONObject.getString("personId"), pJSONObject.getString("companyId"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }


  @UniJSMethod
  public static void reissueCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "reissueCert");
    // Here keyAlg comes second, right after signCertSn, whereas genCsr passes it after the PIN.
    // Each call must keep its own manager's order.
    MSACertManager.reissueCert(pJSONObject.getString("signCertSn"), pJSONObject.getString("keyAlg"), pJSONObject.getString("personId"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void renewalCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "renewalCert");
    String signCertSn = pJSONObject.getString("signCertSn");
    String personId = pJSONObject.getString("personId");
    String pin = pJSONObject.getString("pin");
    // As in enrollCert, certValid stays a nullable Integer.
    Integer certValid = pJSONObject.getInteger("certValid");
    String token = pJSONObject.getString("token");
    // Uses the same appendAuthList conversion as enrollCert: null for a missing or empty array,
    // otherwise a Gson-parsed PlatformAuthBean list.
    ArrayList<PlatformAuthBean> appendAuthList = null;
    JSONArray appendAuthListJSONArray = pJSONObject.getJSONArray("appendAuthList");
    if (appendAuthListJSONArray != null && appendAuthListJSONArray.size() > 0) {
      Gson gson = new Gson();
      TypeToken<ArrayList<PlatformAuthBean>> typeToken = new TypeToken<ArrayList<PlatformAuthBean>>(){};
      appendAuthList = gson.fromJson(pJSONObject.getJSONArray("appendAuthList").toString(), typeToken.getType());
    }
    MSACertManager.renewalCert(signCertSn, personId, pin, certValid, appendAuthList, token, (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }

  @UniJSMethod
  public static void revokeCert(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "revokeCert");
    // Revocation reads no personId or PIN, only the serial, the reason string and the token.
    MSACertManager.revokeCert(pJSONObject.getString("signCertSn"), pJSONObject.getString("revokeReason"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
  @UniJSMethod
  public static void updateCertInfo(JSONObject pJSONObject, UniJSCallback pCallback) {
    Log.e(TAG, "updateCertInfo");
    // newName is the only field unique to this call; the rest match the other PIN-bearing
    // certificate calls.
    MSACertManager.updateCertInfo(pJSONObject.getString("signCertSn"), pJSONObject.getString("newName"), pJSONObject.getString("personId"), pJSONObject.getString("pin"), pJSONObject.getString("token"), (result) -> {
      if (pCallback != null) {
        pCallback.invoke(JSON.toJSONString(result));
      }
    });
  }
  
}
