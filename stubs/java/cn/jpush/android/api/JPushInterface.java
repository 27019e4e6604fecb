/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK (not served by the
 * registries here). Only the members the app calls: setDebugMode and init (Tapplication),
 * and stopPush / resumePush / isPushStopped for the push switch of SetActivity.
 * No push service runs; the "stopped" state is a plain static flag (not persisted).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init (stand-in: no push service)");
        }
    }

    public static void stopPush(Context context) {
        stopped = true;
        if (debugMode) {
            Log.d(TAG, "stopPush");
        }
    }

    public static void resumePush(Context context) {
        stopped = false;
        if (debugMode) {
            Log.d(TAG, "resumePush");
        }
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
