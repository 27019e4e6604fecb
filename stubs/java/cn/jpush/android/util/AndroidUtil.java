/*
 * Stand-in for cn.jpush.android.util.AndroidUtil of the JPush SDK, with the members that the
 * decompiled cell code (src/main/java/cn/jpush/android/cell) calls. The checks answer from the
 * Context (granted permissions, the active network).
 */
package cn.jpush.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class AndroidUtil {

    /** Whether the app holds the permission; false for a null Context or an empty name. */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null || permission.isEmpty()) {
            return false;
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Name of a TelephonyManager.NETWORK_TYPE_* value, e.g. "LTE"; "UNKNOWN" for others. */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "UNKNOWN";
        }
    }

    /**
     * The active connection, e.g. "WIFI" or "MOBILE,LTE"; "" when there is none or the
     * network state may not be read.
     */
    public static String getConnectionInfo(Context context) {
        if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        String type = info.getTypeName() == null ? "" : info.getTypeName();
        String sub = info.getSubtypeName();
        return sub == null || sub.isEmpty() ? type : type + "," + sub;
    }

    /** Whether the app may read and start WiFi scans (WiFi state permissions granted). */
    public static boolean canScanWifi(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                && hasPermission(context, Manifest.permission.CHANGE_WIFI_STATE)
                && context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null;
    }
}
