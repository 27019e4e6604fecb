/*
 * Stand-in for cn.jpush.android.util.Logger of the JPush SDK, with the members that the
 * decompiled cell code (src/main/java/cn/jpush/android/cell) calls. Its log calls lost their
 * arguments, so the no-argument methods log the calling class, method and line to android.util.Log.
 */
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "JPush";

    /** "Class.method:line" of the caller of the public Logger method. */
    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "";
        }
        StackTraceElement e = trace[2];
        String cls = e.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + ":" + e.getLineNumber();
    }

    public static void verbose() {
        Log.v(TAG, caller());
    }

    public static void debug() {
        Log.d(TAG, caller());
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void logError() {
        Log.e(TAG, caller());
    }

    public static void warnException() {
        Log.w(TAG, "exception at " + caller());
    }

    public static void warnTagged(String tag, String msg) {
        Log.w(tag == null || tag.isEmpty() ? TAG : tag, msg == null ? "" : msg);
    }
}
