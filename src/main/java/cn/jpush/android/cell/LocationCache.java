package cn.jpush.android.cell;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position ("latitude,longitude") and its time, read from the LocationManager
 * on refresh(). The caller checks the location permission first.
 */
final class LocationCache {
    private static final String[] PROVIDERS = {
        LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER
    };

    private final LocationManager locationManager;
    private String address;
    private long updateTime;

    LocationCache(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Whether a GPS or network provider is on. */
    boolean isAvailable() {
        if (locationManager == null) {
            return false;
        }
        try {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Takes the newest last known location of the providers. */
    void refresh() {
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (RuntimeException e) {
                // provider missing or permission refused
            }
        }
        if (newest != null) {
            address = newest.getLatitude() + "," + newest.getLongitude();
            updateTime = newest.getTime();
        }
    }

    /** "latitude,longitude" of the last refresh, null before one found a location. */
    String getAddress() {
        return address;
    }

    long getUpdateTime() {
        return updateTime;
    }

    void release() {
        address = null;
        updateTime = 0;
    }
}
