package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * LocationFetcher's WiFi receiver: once WiFi is on it starts the pending scan; with the scan results it
 * stores them as the fetcher's last cells and ends the lookup.
 */
final class WifiReceiver extends BroadcastReceiver {
    private final LocationFetcher fetcher;

    WifiReceiver(LocationFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            if (fetcher.wifiScanPending && fetcher.wifiHelper.isEnabled()) {
                fetcher.wifiScanPending = false;
                fetcher.wifiHelper.getWifiManager().startScan();
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            if (!LocationFetcher.checkPermissions(context)) {
                return;
            }
            fetcher.setLastCells(fetcher.wifiHelper.getScanResults());
            LocationFetcher.showDebugToast(fetcher, fetcher.getLastCells());
            if (fetcher.handler != null) {
                fetcher.handler.sendEmptyMessage(ScanHandler.MSG_DONE);
            } else {
                LocationFetcher.finishState(fetcher);
                LocationFetcher.stopLocating(fetcher);
            }
        }
    }
}
