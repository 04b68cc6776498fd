/*
 * Validates and applies the SDK's connection settings. It checks the base URL and token, chooses a
 * key provider type and database file from the mode, and registers the license with the
 * certificate library. Only after the license succeeds does it store the URL, certificate, token
 * and provider type in SdkSettings and SdkConfig. The outcome is reported through the one
 * callback, and the first failing check decides the code.
 */
package cn.telnono.cashare.sdk.main;

import android.content.Context;
import android.text.TextUtils;

import cn.telnono.cashare.sdk.callback.BaseCallBack;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.handle.SdkResultHelper;
import cn.telnono.cashare.sdk.util.SdkSettings;
import cn.telnono.cashare.sdk.util.StringUtils;

import com.my.client.ESACSGlobalConfig;
import com.my.client.ESACustomGlobalConfig;
import com.my.client.ESAOLGlobalConfig;

public class MSAConfig {

  /**
   * 配置服务器地址和token等信息
   *
   * @param baseUrl    服务器地址
   * @param serverCert 服务端证书
   * @param token      访问令牌
   * @param mode       密钥模式，见 MSA_KEY_MODE_LOCAL / MSA_KEY_MODE_SPLITE
   * @param callBack   回调：0成功，其余失败
   */
  public static void initConfig(final String baseUrl, final String serverCert,
                                final String token, final String mode, final BaseCallBack callBack) {
    // Each failed check returns right after reporting, so this method sends one result per call.
    // serverCert is not checked, because it is stored only when non-empty.
    if (StringUtils.isEmptyOrNullString(baseUrl)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "serverUrl param is empty.", callBack);
      return;
    }
    if (StringUtils.isEmptyOrNullString(token)) {
      SdkResultHelper.sendBaseResult(MSACodeDefine.EC_PARAM_IS_EMPTY,
          "token param is empty.", callBack);
      return;
    }

    // SdkConfig.appContext must be set before this call, because it is used both for getDir and
    // for the license registration.
    Context context = SdkConfig.appContext;
    // 本地模式使用提供者类型1，其余使用7
    int envMode = 7;
    // Both known modes put their database in the app-private "topnmsa" directory but in different
    // files, so local and split stores stay apart. For example, mode "1" with base URL X points
    // the online config at X + "/esa-openapi-catrust/openApi".
    if (mode.equals(MSACodeDefine.MSA_KEY_MODE_LOCAL)) {
      envMode = 1;
      String path = context.getDir("topnmsa", Context.MODE_PRIVATE).toString();
      ESACustomGlobalConfig.getInstance().setDefaultDBPath(path + "/topnmsaLocal.db");
    } else if (mode.equals(MSACodeDefine.MSA_KEY_MODE_SPLITE)) {
      envMode = 7;
      String path = context.getDir("topnmsa", Context.MODE_PRIVATE).toString();
      ESACustomGlobalConfig.getInstance().setDefaultDBPath(path + "/topnmsa.db");
      String url = baseUrl + "/esa-openapi-catrust/openApi";
      ESAOLGlobalConfig olGlobalConfig = ESAOLGlobalConfig.getInstance();
      olGlobalConfig.setConfig(url, token, serverCert);
    }
    // The provider type is set before licensing, so it is already applied even when licensing
    // fails and nothing else is saved.
    ESACSGlobalConfig.getInstance().setDefaultProviderType(envMode);

    // A non-zero license result is forwarded with the library's own message, and the settings
    // below are not written.
    int result = ESACSGlobalConfig.getInstance().setLicense2(SdkConfig.encodedBlob, context);
    if (result != MSACodeDefine.EC_SUCCESS) {
      SdkResultHelper.sendBaseResult(result,
          ESACSGlobalConfig.getInstance().getErrorMessage(), callBack);
      return;
    }

    // These values are written only after a successful license, so a failed init does not
    // overwrite the previously stored URL, token or mode.
    SdkSettings.setBaseUrl(baseUrl);
    // An empty certificate is not written, so this call does not replace a stored one.
    if (!TextUtils.isEmpty(serverCert)) {
      SdkSettings.setServerCert(serverCert);
    }
    SdkSettings.setAuthToken(token);
    SdkConfig.envMode = envMode;

    SdkResultHelper.sendBaseResult(MSACodeDefine.EC_SUCCESS,
        SdkConfig.successMessage, callBack);
  }
}
