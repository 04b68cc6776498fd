/*
 * Declares the wxapi callback activity, inheriting all behaviour from AbsWXCallbackActivity and
 * adding none.
 */
package com.dranemex.biaoxinqianApp.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
