package io.dcloud.feature.payment.weixin;

import android.app.Activity;

/**
 * Stand-in for the uni-app runtime's base of the WeChat login callback activity. WeChat sign-in is
 * an outside service that is not rebuilt: this is a plain Activity that ends once WeChat's intent
 * has been received.
 */
public abstract class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
