/*
 * Stand-in for com.umeng.socialize.media.WBShareCallBackActivity of the Umeng share SDK
 * (superclass of the app's youmeng.WBShareActivity): a plain Activity that finishes at once,
 * as there is no Weibo SDK to answer.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
