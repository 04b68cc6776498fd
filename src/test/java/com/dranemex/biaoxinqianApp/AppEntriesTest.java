/*
 * Checks the app's manifest wiring. MsaApplicationProvider is declared under the app's authority
 * and, once created, hands SdkConfig the application context. The two WeChat entry activities
 * finish on their own when started by class name.
 */
package com.dranemex.biaoxinqianApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import cn.telnono.cashare.sdk.handle.SdkConfig;
import cn.telnono.cashare.sdk.util.MsaApplicationProvider;
import cn.telnono.cashare.sdk.util.SdkSettings;

import com.dranemex.biaoxinqianApp.wxapi.WXEntryActivity;
import com.dranemex.biaoxinqianApp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppEntriesTest {

    @Test
    public void providerFromTheManifestHandsTheSdkItsContext() throws Exception {
        // Cleared first so the later assertSame proves that the provider, and not an earlier test,
        // set the context.
        SdkConfig.appContext = null;
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager().getProviderInfo(
                new ComponentName(BuildConfig.APPLICATION_ID, MsaApplicationProvider.class.getName()), 0);
        assertEquals("com.dranemex.biaoxinqianApp.msaprovider", info.authority);

        // Robolectric creates the provider here; the assertion after it shows that creating it
        // alone stores the context.
        Robolectric.setupContentProvider(MsaApplicationProvider.class);

        assertSame(RuntimeEnvironment.getApplication(), SdkConfig.appContext.getApplicationContext());
        // The settings round trip runs after the provider, with its stored context in place.
        SdkSettings.setBaseUrl("http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", SdkSettings.getBaseUrl());
    }

    @Test
    public void weChatEntriesStartFromWeChatsIntents() {
        Intent login = new Intent().setClassName(BuildConfig.APPLICATION_ID, WXEntryActivity.class.getName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, login).setup().get();
        // setup runs create, start and resume; the intents carry no WeChat data, and each activity
        // has already called finish by the time setup returns.
        assertTrue(entry.isFinishing());

        Intent pay = new Intent().setClassName(BuildConfig.APPLICATION_ID, WXPayEntryActivity.class.getName());
        WXPayEntryActivity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertTrue(payEntry.isFinishing());
    }
}
