/*
 * Manages a user's PIN on both the remote service and the local certificate store named by
 * personId, keeping the two in step. Each public method validates its arguments in order, applies
 * the token, and then works inside asynchronous HttpApi responses or local-store checks. In the
 * change, create and reset flows, the server request comes first, and the local store is modified
 * only once the server reports code 0. The private helpers check for the local store, create a PIN
 * remotely then locally, or reset it remotely then locally. The public methods chain these helpers
 * inside nested callbacks and report results through SdkResultHelper.
 */
package cn.telnono.cashare.sdk.main;

import cn.telnono.cashare.sdk.callback.BaseCallBack;
import cn.telnono.cashare.sdk.callback.LocalStoreCheckCallBack;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.handle.SdkResultHelper;
import cn.telnono.cashare.sdk.http.HttpApi;
import cn.telnono.cashare.sdk.http.callBack.BusinessCallback;
import cn.telnono.cashare.sdk.http.callBack.JsonBusinessCallBack;
import cn.telnono.cashare.sdk.main.outbean.BaseSdkResult;
import cn.telnono.cashare.sdk.util.PinEncoder;
import cn.telnono.cashare.sdk.util.StringUtils;

import com.my.client.ESACertDeviceUnit;
import com.my.client.ESACertStore;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户PIN码管理类
 */

public class MSAUserPinManager {

  /**
   * Reports success only when the device unit initialises, returns a list of store names, the list
   * is non-empty, and one name equals personId exactly. Each earlier failure reports its own code
   * and stops. For example, stores {"a","b"} with personId "c" give EC_LOCAL_STORE_NOT_MATCH, and
   * an empty array gives EC_LOCAL_STORE_IS_EMPTY. Every caller treats any non-zero code as "no
   * local store".
   */
  private static void innerCheckLocalStore(final String personId, final BaseCallBack callBack) {
    ESACertDeviceUnit certDeviceUnit = new ESACertDeviceUnit();
    int ret = certDeviceUnit.initInstance();
    if (ret != MSACodeDefine.EC_SUCCESS) {
      SdkResultHelper.sendBaseResult(ret,
          certDeviceUnit.getErrorMessage(), callBack);
      return;
    }
    String[] storeNameList = certDeviceUnit.getCertStoreNames();
    // A null list means the library call itself failed, so the library's error code, cast to int,
    // is passed on instead of an SDK code.
    if (storeNameList == null) {
      SdkResultHelper.sendBaseResult((int) certDeviceUnit.getErrorCode(),
          certDeviceUnit.getErrorMessage(), callBack);
      return;
    }
    if (storeNameList.length <= 0) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_LOCAL_STORE_IS_EMPTY,
          "local store is empty.", callBack);
      return;
    }
    if (!Arrays.asList(storeNameList).contains(personId)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_LOCAL_STORE_NOT_MATCH,
          "local store is not matched.", callBack);
      return;
    }

    SdkResultHelper.sendBaseResult(MSACodeDefine.EC_SUCCESS,
        SdkConfig.successMessage, callBack);
  }

  /**
   * Registers the PIN pair with the server first. A local store named personId is created with the
   * same admin and user PINs only when the server answers 0, so a rejected request never leaves a
   * local store behind.
   */
  private static void innerCreateUserPin(final String personId, final String adminPin,
                                         final String userPin, final BaseCallBack callBack) {
    BusinessCallback businessCallback = new BusinessCallback() {
      @Override
      public void onBusiness(Integer code, String msg, String data) {
        if (code.intValue() != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(code, msg, callBack);
          return;
        }

        ESACertDeviceUnit certDeviceUnit = new ESACertDeviceUnit();
        certDeviceUnit.initInstance();
        int ret = certDeviceUnit.createCertStore(personId, adminPin, userPin);
        if (ret != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(ret,
              certDeviceUnit.getErrorMessage(), callBack);
          return;
        }

        SdkResultHelper.sendBaseResult(MSACodeDefine.EC_SUCCESS,
            SdkConfig.successMessage, callBack);
      }
    };

    // The HTTP call takes the user PIN before the admin PIN, which is the reverse of this method's
    // parameter order.
    HttpApi.createPin(personId, userPin, adminPin,
        new JsonBusinessCallBack(businessCallback));
  }

  /**
   * Sends newPin and the reset message code to the server. On code 0 it opens the store named
   * personId and resets its user PIN with adminPin; the admin PIN is used only locally and is not
   * part of the request.
   */
  private static void innerResetUserPin(final String personId, final String newPin,
                                        final String adminPin, final String resetMsgCode,
                                        final BaseCallBack callBack) {
    BusinessCallback businessCallback = new BusinessCallback() {
      @Override
      public void onBusiness(Integer code, String msg, String data) {
        if (code.intValue() != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(code, msg, callBack);
          return;
        }

        ESACertStore store = new ESACertStore();
        int ret = store.initInstance(personId);
        if (ret != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(ret, store.getErrorMessage(), callBack);
          return;
        }

        ret = store.resetUserPin(adminPin, newPin);
        if (ret != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(ret, store.getErrorMessage(), callBack);
          return;
        }

        SdkResultHelper.sendBaseResult(MSACodeDefine.EC_SUCCESS,
            SdkConfig.successMessage, callBack);
      }
    };

    HttpApi.resetPin(personId, newPin, resetMsgCode,
        new JsonBusinessCallBack(businessCallback));
  }

  /**
   * 更新用户PIN码
   *
   * @param personId 用户标识
   * @param oldPin   原用户密码
   * @param newPin   新用户密码
   * @param token    访问令牌
   * @param callBack 修改回调，0成功，其余失败
   */
  public static void changeUserPin(final String personId, final String oldPin,
                                   final String newPin, String token,
                                   final BaseCallBack callBack) {
    // Arguments are checked in order and only the first empty one is reported, so a call missing
    // both oldPin and token reports oldPin.
    if (StringUtils.isEmptyOrNullString(personId)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "personId param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(oldPin)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "oldPin param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(newPin)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "newPin param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(token)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "token param is empty.", callBack);
      return;
    }
    // 更新此次访问远程服务的token
    SdkResultHelper.applyToken(token);

    // Runs when the server answers. A non-zero server code is forwarded unchanged and the local
    // store is not opened, so the local PIN changes only after the server accepts the new one.
    BusinessCallback businessCallback = new BusinessCallback() {
      @Override
      public void onBusiness(Integer code, String msg, String data) {
        if (code.intValue() != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(code, msg, callBack);
          return;
        }

        ESACertStore store = new ESACertStore();
        int ret = store.initInstance(personId);
        if (ret != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(ret, store.getErrorMessage(), callBack);
          return;
        }

        // At this point the server already holds the new PIN. A failure here reports the library's
        // code and message.
        ret = store.changePin(oldPin, newPin, 2);
        if (ret != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(ret, store.getErrorMessage(), callBack);
          return;
        }

        SdkResultHelper.sendBaseResult(MSACodeDefine.EC_SUCCESS,
            SdkConfig.successMessage, callBack);
      }
    };

    // The HTTP call takes newPin before oldPin.
    HttpApi.changePin(personId, newPin, oldPin,
        new JsonBusinessCallBack(businessCallback));
  }

  /**
   * 检测本地证书存储是否已存在
   *
   * @param personId 用户标识
   * @param token    访问令牌
   * @param callBack 检测结果回调
   */
  public static void checkLocalStoreIsExist(final String personId, final String token,
                                            final LocalStoreCheckCallBack callBack) {
    // Every failure from this method reports both flags as false.
    if (StringUtils.isEmptyOrNullString(personId)) {
      SdkResultHelper.sendLocalStoreCheckResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "personId param is empty.", false, false, callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(token)) {
      SdkResultHelper.sendLocalStoreCheckResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "token param is empty.", false, false, callBack);
      return;
    }
    // 更新此次访问远程服务的token
    SdkResultHelper.applyToken(token);

    // The local check runs first. If a matching store exists, both flags are true and no request
    // is made; otherwise the server is asked whether a PIN record exists for personId.
    innerCheckLocalStore(personId, new BaseCallBack() {
      @Override
      public void onResult(BaseSdkResult result) {
        boolean st = result.code.intValue() == MSACodeDefine.EC_SUCCESS;
        if (st) {
          SdkResultHelper.sendLocalStoreCheckResult(result.code,
              result.getMessage(), true, true, callBack);
          return;
        }

        final boolean checkStatus = st;

        BusinessCallback callback = new BusinessCallback() {
          @Override
          public void onBusiness(Integer code, String msg, String json) {
            if (code.intValue() != MSACodeDefine.EC_SUCCESS) {
              SdkResultHelper.sendLocalStoreCheckResult(code, msg, false, false, callBack);
              return;
            }

            try {
              JSONObject jsObj = new JSONObject(json);
              JSONObject dataObj = jsObj.optJSONObject("data");
              // A missing data object or an empty pin field means there is no remote record. For
              // example, a body of {"data":{"pin":"x"}} yields false and true: no local store, but
              // a remote PIN exists.
              String pin = (dataObj != null) ? dataObj.optString("pin") : "";
              boolean isCreated = !StringUtils.isEmptyOrNullString(pin);

              SdkResultHelper.sendLocalStoreCheckResult(code, msg, false, isCreated, callBack);
            } catch (JSONException e) {
              // Unparseable JSON reports EC_PARSE_RESPONSE_DATA_FAIL with the second flag false.
              SdkResultHelper.sendLocalStoreCheckResult(MSACodeDefine.EC_PARSE_RESPONSE_DATA_FAIL,
                  "parse data fail.", checkStatus, false, callBack);
            }
          }
        };

        HttpApi.getAdminPin(personId, new JsonBusinessCallBack(callback));
      }
    });
  }

  /**
   * 创建用户PIN码。若远程没有个人pin码记录，则生成用户PIN码
   *
   * @param personId 用户标识
   * @param pin      用户密码
   * @param token    访问令牌
   * @param callBack 创建回调，0生成成功，其余失败
   */
  public static void createUserPin(final String personId, final String pin,
                                   final String token, final BaseCallBack callBack) {
    if (StringUtils.isEmptyOrNullString(personId)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "personId param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(pin)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "pin param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(token)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "token param is empty.", callBack);
      return;
    }

    // 更新此次访问远程服务的token
    SdkResultHelper.applyToken(token);

    // Handles the getAdminPin response. A non-zero code is forwarded and nothing local is touched.
    BusinessCallback businessCallback = new BusinessCallback() {
      @Override
      public void onBusiness(Integer code, String msg, String json) {
        if (code.intValue() != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(code, msg, callBack);
          return;
        }

        JSONObject jsObj = null;
        try {
          jsObj = new JSONObject(json);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        JSONObject dataObj = jsObj.optJSONObject("data");
        // An absent or empty adminPin means no remote record. A random UUID with its four dashes
        // removed gives a 32-character hex admin PIN, and the full remote-then-local creation runs
        // with it.
        String adminPin = (dataObj != null) ? dataObj.optString("adminPin") : "";
        if (StringUtils.isEmptyOrNullString(adminPin)) {
          adminPin = UUID.randomUUID().toString().replace("-", "");
          // 远程无创建记录，直接创建
          innerCreateUserPin(personId, adminPin, pin, callBack);
          return;
        }

        // 远程已有pin时校验是否一致
        String remotePin = (dataObj != null) ? dataObj.optString("pin") : "";
        boolean noRemotePin = StringUtils.isEmptyOrNullString(remotePin);
        // A remote pin is compared with PinEncoder.encode(pin), not the raw input. An empty remote
        // pin skips the comparison and lets the flow continue.
        if (!noRemotePin && !PinEncoder.encode(pin).equals(remotePin)) {
          SdkResultHelper.sendBaseResult(MSACodeDefine.EC_USER_PIN_IS_NOT_MATCH,
              "user pin is not match.", callBack);
          return;
        }

        final String finalAdminPin = adminPin;
        // 判断本地是否存在，若存在，则直接登录并返回
        innerCheckLocalStore(personId, new BaseCallBack() {
          @Override
          public void onResult(BaseSdkResult result) {
            // An existing local store is opened and logged into with pin, and the login code is
            // reported as the result. A missing store is created with the remote admin PIN so it
            // matches the server record, and no further server call is made.
            if (result.code.intValue() == MSACodeDefine.EC_SUCCESS) {
              ESACertStore store = new ESACertStore();
              store.initInstance(personId);
              int ret = store.login(pin);

              String msg = SdkConfig.successMessage;
              if (ret != MSACodeDefine.EC_SUCCESS) {
                msg = store.getErrorMessage();
              }

              SdkResultHelper.sendBaseResult(ret, msg, callBack);
            } else {
              ESACertDeviceUnit certDeviceUnit = new ESACertDeviceUnit();
              certDeviceUnit.initInstance();
              int ret = certDeviceUnit.createCertStore(personId, finalAdminPin, pin);
              if (ret != MSACodeDefine.EC_SUCCESS) {
                SdkResultHelper.sendBaseResult(ret,
                    certDeviceUnit.getErrorMessage(), callBack);
                return;
              }

              SdkResultHelper.sendBaseResult(MSACodeDefine.EC_SUCCESS,
                  SdkConfig.successMessage, callBack);
            }
          }
        });
      }
    };

    // 获取远程服务是否存在个人pin码记录
    HttpApi.getAdminPin(personId, new JsonBusinessCallBack(businessCallback));
  }

  /**
   * 重置pin
   *
   * @param personId     用户标识
   * @param resetMsgCode 重置口令
   * @param newPin       新用户密码
   * @param token        访问令牌
   * @param callBack     重置回调，0重置成功，其余失败
   */
  public static void resetUserPin(final String personId, final String resetMsgCode,
                                  final String newPin, String token, final BaseCallBack callBack) {
    // Arguments are checked in order and only the first empty one is reported.
    if (StringUtils.isEmptyOrNullString(personId)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "personId param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(resetMsgCode)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "resetMsgCode param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(newPin)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "newPin param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(token)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "token param is empty.", callBack);
      return;
    }

    SdkResultHelper.applyToken(token);

    // Handles the getAdminPin response. With no remote admin PIN, a fresh one is generated and the
    // PIN is created rather than reset, so resetMsgCode is not used on that path.
    BusinessCallback businessCallback = new BusinessCallback() {
      @Override
      public void onBusiness(Integer code, String msg, String json) {
        if (code.intValue() != MSACodeDefine.EC_SUCCESS) {
          SdkResultHelper.sendBaseResult(code, msg, callBack);
          return;
        }
        JSONObject jsObj = null;
        try {
          jsObj = new JSONObject(json);
          JSONObject dataObj = jsObj.optJSONObject("data");
          String adminPin = (dataObj != null) ? dataObj.optString("adminPin") : "";
          if (StringUtils.isEmptyOrNullString(adminPin)) {
            adminPin = UUID.randomUUID().toString().replace("-", "");
            innerCreateUserPin(personId, adminPin, newPin, callBack);
            return;
          }

          final String finalAdminPin = adminPin;
          // If the local store is missing, it is first created with the remote admin PIN and
          // newPin; a failure there stops the flow before any reset. The reset then sends newPin
          // and resetMsgCode to the server and resets the local user PIN with the same admin PIN.
          BaseCallBack baseCallBack = new BaseCallBack() {
            @Override
            public void onResult(BaseSdkResult result) {
              if (result.code.intValue() != MSACodeDefine.EC_SUCCESS) {
                ESACertDeviceUnit certDeviceUnit = new ESACertDeviceUnit();
                certDeviceUnit.initInstance();
                int ret = certDeviceUnit.createCertStore(personId, finalAdminPin, newPin);
                if (ret != MSACodeDefine.EC_SUCCESS) {
                  SdkResultHelper.sendBaseResult(ret,
                      certDeviceUnit.getErrorMessage(), callBack);
                  return;
                }
              }

              innerResetUserPin(personId, newPin, finalAdminPin, resetMsgCode, callBack);
            }
          };

          // 本地不存在时先创建存储，再重置pin
          innerCheckLocalStore(personId, baseCallBack);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };

    // The flow starts by reading the remote admin PIN record for personId, and every later step
    // runs in its response.
    HttpApi.getAdminPin(personId, new JsonBusinessCallBack(businessCallback));
  }
}
