package cn.jpush.android.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The WifiManager and its scan results as JSON, for LocationFetcher. */
final class WifiHelper {
    private final WifiManager wifiManager;

    WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    WifiManager getWifiManager() {
        return wifiManager;
    }

    boolean isEnabled() {
        try {
            return wifiManager != null && wifiManager.isWifiEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** The last scan's access points, [{mac_address, ssid, signal_strength, age}]; null if they may not be read. */
    JSONArray getScanResults() {
        JSONArray cells = new JSONArray();
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null) {
            return cells;
        }
        for (ScanResult result : results) {
            try {
                cells.put(new JSONObject()
                        .put("mac_address", result.BSSID)
                        .put("ssid", result.SSID)
                        .put("signal_strength", result.level)
                        .put("age", 0));
            } catch (JSONException e) {
                // only thrown for non-finite numbers
            }
        }
        return cells;
    }
}
