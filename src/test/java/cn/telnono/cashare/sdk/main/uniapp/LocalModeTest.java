package cn.telnono.cashare.sdk.main.uniapp;

import cn.telnono.cashare.sdk.SdkHarness;
import cn.telnono.cashare.sdk.main.MSACodeDefine;

import org.junit.After;
import org.junit.Before;

import platform.PlatformServer;

/** Starts a platform stand-in for each test and begins behind the licence in local key mode. */
public abstract class LocalModeTest {

    protected PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkHarness.start();
        SdkHarness.initBehindLicence(server, MSACodeDefine.MSA_KEY_MODE_LOCAL);
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
