/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng share SDK
 * (superclass of the app's wxapi.WXEntryActivity): a plain Activity that finishes at once,
 * as there is no WeChat SDK to answer.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
