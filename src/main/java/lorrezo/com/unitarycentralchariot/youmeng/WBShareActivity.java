/*
 * Weibo share callback activity; all behavior is inherited from WBShareCallBackActivity.
 */
package lorrezo.com.unitarycentralchariot.youmeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
