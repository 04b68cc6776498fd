package cn.telnono.cashare.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.main.uniapp.SdkConfigModule;
import cn.telnono.cashare.sdk.util.MsaApplicationProvider;
import cn.telnono.cashare.sdk.util.SdkSettings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.my.topesa.CryptoManager;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import org.robolectric.Robolectric;

import platform.PlatformServer;

/**
 * Does the hosts' part for tests: Android creates MsaApplicationProvider, a platform stand-in is
 * started, and uni-app calls the modules' @UniJSMethod methods with JSON. Tests begin behind the
 * licence: initConfig runs for real and is refused, then the program is put where a passed check
 * leaves it.
 */
public final class SdkHarness {

    public static final String TOKEN = "test-token";

    private SdkHarness() {
    }

    /** Creates the app's provider and starts a platform stand-in (stop it when done). */
    public static PlatformServer start() throws Exception {
        Robolectric.setupContentProvider(MsaApplicationProvider.class);
        return new PlatformServer(TOKEN);
    }

    /**
     * Runs initConfig in keyMode ("0" local, "1" split) against server, expects the licence
     * refusal, then does what initConfig does after a passed check.
     */
    public static JSONObject initBehindLicence(PlatformServer server, String keyMode) {
        JSONObject args = new JSONObject();
        args.put("serverUrl", server.baseUrl());
        args.put("token", server.token());
        args.put("keyMode", keyMode);
        JSONObject refused = call(SdkConfigModule::initConfig, args);
        CryptoManager.licenseStatus = 0;
        CryptoManager.getInstance().resetError();
        SdkSettings.setBaseUrl(server.baseUrl());
        SdkSettings.setAuthToken(server.token());
        SdkConfig.envMode = "0".equals(keyMode) ? 1 : 7;
        return refused;
    }

    /** Calls a module method as uni-app does and waits, running the main looper, for its answer. */
    public static JSONObject call(BiConsumer<JSONObject, UniJSCallback> method, JSONObject args) {
        return call(method, args, 30_000);
    }

    public static JSONObject call(BiConsumer<JSONObject, UniJSCallback> method, JSONObject args, long timeoutMillis) {
        AtomicReference<Object> answer = new AtomicReference<>();
        method.accept(args, answer::set);
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (answer.get() == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        assertNotNull("no answer in time", answer.get());
        return JSON.parseObject(String.valueOf(answer.get()));
    }

    /** JSON from alternating keys and values. */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return object;
    }
}
