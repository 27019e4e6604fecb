package cn.jpush.android.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The cell library as its caller uses it: a GSM cell (China Mobile, 460/00) read back as JSON. */
@RunWith(RobolectricTestRunner.class)
public class CellLibraryTest {
    private Application app;

    /** The caller's part of LocationFetcher: count the scans it asks for. */
    static class Fetcher extends LocationFetcher {
        int scans;
        Fetcher(Context context) {
            super(context, "test", false, false);
        }

        @Override
        public void scan() {
            scans++;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(9876, 54321);
        telephony.setCellLocation(cell);
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setNetworkOperator("46000");
        telephony.setNetworkOperatorName("China Mobile");
    }

    private static void assertCell(JSONObject cell) throws Exception {
        assertEquals(54321, cell.getInt("cell_id"));
        assertEquals(9876, cell.getInt("location_area_code"));
        assertEquals(460, cell.getInt("mobile_country_code"));
        assertEquals(0, cell.getInt("mobile_network_code"));
    }

    @Test
    public void collectorReturnsTheGsmCell() throws Exception {
        CellInfoCollector collector = new CellInfoCollector(app);
        JSONArray cells = collector.collectCells();
        assertEquals(1, cells.length());
        assertCell(cells.getJSONObject(0));
        assertEquals("China Mobile", cells.getJSONObject(0).getString("carrier"));
        assertTrue(collector.isGsm());
        assertEquals(1.0f, collector.getWeight(), 0f);
    }

    @Test
    public void fetcherStartsScansAndStops() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Fetcher fetcher = new Fetcher(app);
        fetcher.start();
        assertEquals(1, fetcher.scans);
        assertCell(fetcher.getCells().getJSONObject(0));
        assertEquals(0, fetcher.getLastCells().length()); // WiFi on, no access point in sight
        assertEquals("39.9,116.4", fetcher.getCachedAddress());
        fetcher.stop();
    }

    @Test
    public void fetcherStopsAfterALookupWithWifiOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        Fetcher fetcher = new Fetcher(app);
        fetcher.start(); // WiFi on: its receiver is not registered
        fetcher.handler = new ScanHandler(fetcher);
        fetcher.handler.sendEmptyMessage(ScanHandler.MSG_DONE); // the lookup ends
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fetcher.scans);
        assertEquals(3, fetcher.state);
        fetcher.stop();
        assertEquals(0, fetcher.state);
    }
}
