package io.dcloud.feature.payment.weixin;

import android.app.Activity;

/**
 * Stand-in for the uni-app runtime's base of the WeChat Pay result callback activity. WeChat Pay is a billing service
 * that is not rebuilt: this is a plain Activity that ends once WeChat's intent
 * has been received.
 */
public abstract class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
