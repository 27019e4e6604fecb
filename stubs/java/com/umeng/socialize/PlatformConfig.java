/*
 * Stand-in for com.umeng.socialize.PlatformConfig of the Umeng share SDK (not served by the
 * registries here). Only the setters Tapplication calls; they keep the keys in `configs`
 * (platform name -> {app id/key, secret}). Nothing is shared.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    /** "weixin", "sina" and "qzone" -> {id or key, secret or key}, as last set. */
    public static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("weixin", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        configs.put("sina", new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("qzone", new String[]{appId, appKey});
    }
}
