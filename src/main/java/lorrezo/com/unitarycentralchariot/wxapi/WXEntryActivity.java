/*
 * Weixin callback activity; all behavior is inherited from WXCallbackActivity.
 */
package lorrezo.com.unitarycentralchariot.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
