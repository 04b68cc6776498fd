/*
 * Declares the wxapi pay callback activity, inheriting all behaviour from AbsWXPayCallbackActivity
 * unchanged.
 */
package com.dranemex.biaoxinqianApp.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
