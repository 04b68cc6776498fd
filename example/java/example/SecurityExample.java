package example;

import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;

import cn.telnono.cashare.sdk.main.uniapp.SdkCertModule;
import cn.telnono.cashare.sdk.main.uniapp.SdkConfigModule;
import cn.telnono.cashare.sdk.main.uniapp.SdkQrCodeModule;
import cn.telnono.cashare.sdk.main.uniapp.SdkUserModule;
import cn.telnono.cashare.sdk.util.MsaApplicationProvider;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;
import platform.QrTasks;

/**
 * The start: does the hosts' part under Robolectric. Android creates the app's provider from the
 * manifest, the platform stand-in starts on 127.0.0.1, and then, as uni-app JavaScript would, the
 * modules' @UniJSMethod methods are called with JSON and each JSON answer is printed. The licence
 * is not passed: initConfig answers with its refusal, and the calls after it show what the SDK
 * does without it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityExample {

    private static final String TOKEN = "example-token";

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(MsaApplicationProvider.class);
        PlatformServer server = new PlatformServer(TOKEN);
        try {
            show("SdkConfigModule.getVersion", SdkConfigModule::getVersion, json());
            show("SdkConfigModule.initConfig", SdkConfigModule::initConfig,
                    json("serverUrl", server.baseUrl(), "token", TOKEN, "keyMode", "0"));
            show("SdkConfigModule.initConfig (token left empty)", SdkConfigModule::initConfig,
                    json("serverUrl", server.baseUrl(), "token", "", "keyMode", "0"));

            show("SdkUserModule.createUserPin", SdkUserModule::createUserPin,
                    json("personId", "P1001", "pin", "123456", "token", TOKEN));
            show("SdkUserModule.checkLocalStoreIsExist", SdkUserModule::checkLocalStoreIsExist,
                    json("personId", "P1001", "token", TOKEN));
            show("SdkCertModule.genCsr", SdkCertModule::genCsr,
                    json("personId", "P1001", "pin", "123456", "keyAlg", "256", "token", TOKEN));
            show("SdkCertModule.listCerts", SdkCertModule::listCerts,
                    json("personId", "P1001", "token", TOKEN));
            server.qr.platform("TP01", "Trading platform", "Bidding system");
            String qrCodeInfo = server.qr.create(QrTasks.LOGIN, "TP01", "P1001", null);
            show("SdkQrCodeModule.parseQrCode", SdkQrCodeModule::parseQrCode,
                    json("qrCodeInfo", qrCodeInfo, "personId", "P1001", "token", TOKEN));
            show("SdkQrCodeModule.quitScanQrCode", SdkQrCodeModule::quitScanQrCode,
                    json("tid", "T1", "quitMessage", "user left", "token", TOKEN));
        } finally {
            server.stop();
        }
    }

    private static void show(String name, BiConsumer<JSONObject, UniJSCallback> method, JSONObject args) {
        JSONObject answer = call(method, args, 10_000);
        System.out.println(name + " " + args + "\n  -> " + (answer == null ? "(no answer)" : answer));
    }
}
