package cn.telnono.cashare.sdk.main.uniapp;

import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.telnono.cashare.sdk.SdkHarness;
import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.util.SdkSettings;

import com.alibaba.fastjson.JSONObject;
import com.my.client.ESACSGlobalConfig;
import com.my.topesa.CryptoManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigModuleTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkHarness.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getVersion() {
        assertEquals("1.0.1", call(SdkConfigModule::getVersion, new JSONObject()).getString("version"));
    }

    @Test
    public void initConfigStopsAtTheLicenceInBothKeyModes() {
        JSONObject answer = call(SdkConfigModule::initConfig,
                json("serverUrl", server.baseUrl(), "token", server.token(), "keyMode", "0"));
        assertNotEquals(0, answer.getIntValue("code"));
        assertEquals(-1, CryptoManager.licenseStatus);
        // nothing after the licence check ran: no base URL was kept
        assertEquals("", SdkSettings.getBaseUrl());
        // the steps before it chose the provider type and the store database of the key mode
        String[] databases = {"topnmsaLocal.db", "topnmsa.db"};
        for (int mode = 0; mode < 2; mode++) {
            assertNotEquals(0, SdkHarness.initBehindLicence(server, String.valueOf(mode)).getIntValue("code"));
            assertEquals(mode == 0 ? 1 : 7, ESACSGlobalConfig.getInstance().getDefaultProviderType());
            answer = call(SdkUserModule::createUserPin, json("personId", "u" + mode, "pin", "123456", "token", server.token()));
            assertEquals(0, answer.getIntValue("code"));
            assertTrue(new File(SdkConfig.appContext.getDir("topnmsa", Context.MODE_PRIVATE), databases[mode]).exists());
        }
    }

    @Test
    public void initConfigWantsServerUrlAndToken() {
        JSONObject answer = call(SdkConfigModule::initConfig, json("serverUrl", "", "token", "t", "keyMode", "0"));
        assertEquals(MSACodeDefine.EC_PARAM_IS_EMPTY.intValue(), answer.getIntValue("code"));
        assertEquals("serverUrl param is empty.", answer.getString("message"));
        answer = call(SdkConfigModule::initConfig, json("serverUrl", server.baseUrl(), "keyMode", "0"));
        assertEquals(MSACodeDefine.EC_PARAM_IS_EMPTY.intValue(), answer.getIntValue("code"));
        assertEquals("token param is empty.", answer.getString("message"));
    }
}
