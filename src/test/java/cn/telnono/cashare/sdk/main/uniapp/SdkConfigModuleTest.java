package cn.telnono.cashare.sdk.main.uniapp;

import static cn.telnono.cashare.sdk.SdkHarness.call;
import static cn.telnono.cashare.sdk.SdkHarness.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.telnono.cashare.sdk.SdkHarness;
import cn.telnono.cashare.sdk.main.MSACodeDefine;
import cn.telnono.cashare.sdk.util.SdkSettings;

import com.alibaba.fastjson.JSONObject;
import com.my.topesa.CryptoManager;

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
        for (String mode : new String[] {MSACodeDefine.MSA_KEY_MODE_LOCAL, MSACodeDefine.MSA_KEY_MODE_SPLITE}) {
            JSONObject answer = call(SdkConfigModule::initConfig,
                    json("serverUrl", server.baseUrl(), "token", server.token(), "keyMode", mode));
            assertNotEquals(0, answer.getIntValue("code"));
            assertEquals(-1, CryptoManager.licenseStatus);
            // nothing after the licence check ran: no base URL was kept
            assertEquals("", SdkSettings.getBaseUrl());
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
