package com.selnotro.atwork.modules.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velbevan.workplus.zebra.ZebraPresenter;
import com.workplus.deling.plugin.DelingPresenter;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Light apps reach the device through the plugins: the Wi-Fi, Zebra scanners. */
@RunWith(RobolectricTestRunner.class)
public class LightAppDevicesTest {
    static final String APP = LightAppPluginsTest.APP;

    @Test
    public void wifiInfoNamesTheAccessPoint() {
        Context app = RuntimeEnvironment.getApplication();
        LightAppPage page = LightAppPage.open(APP);
        // no Wi-Fi: the call fails
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("F", LightAppPage.first(page.exec("NetInfo", "getWifiInfo", "[]"))[0]);

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"Office 5G\"");
        shadowOf(wifi).setBSSID("0c:80:63:11:22:33");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        String[] info = LightAppPage.first(page.exec("NetInfo", "getWifiInfo", "[]"));
        assertEquals("S", info[0]);
        assertEquals("{\"key_id\":\"0c:80:63:11:22:33\",\"name\":\"Office 5G\"}", info[1]);
    }

    @Test
    public void scannerReadsBarcodesIntoTheLightApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        ZebraPresenter.Air.appear(7, "RS5100");
        ZebraPresenter.Air.appear(9, "CS6080");
        LightAppPage page = LightAppPage.open(APP);

        String[] list = LightAppPage.first(page.exec("Zebra", "getScannerList", "[]"));
        assertEquals("S", list[0]);
        assertTrue(list[1], list[1].contains("\"scanner_id\":7") && list[1].contains("\"scanner_name\":\"CS6080\""));

        page.exec("Zebra", "bindEventListener", "[]");
        String connected = page.exec("Zebra", "connect", "[{\"scanner_id\":7}]");
        ZebraPresenter.Air.read(7, "4006381333931", 8);
        ZebraPresenter.Air.read(9, "not connected", 8);
        String events = connected + page.poll();
        assertTrue(events, events.contains("\"event\":\"connected\"") && events.contains("\"barcode\":\"4006381333931\""));
        assertFalse(events, events.contains("not connected"));

        String[] pair = LightAppPage.first(page.exec("Zebra", "generatePairBarcode", "[{\"bluetooth_address\":\"00:11:22:aa:bb:cc\"}]"));
        assertTrue(pair[1].startsWith("{\"barcode\":\"\\u0002B001122AABBCC\",\"image\":\"base64:\\/\\/iVBOR"));
        // a mistyped address gets no barcode
        assertEquals("{}", LightAppPage.first(page.exec("Zebra", "generatePairBarcode", "[{\"bluetooth_address\":\"00:11:22\"}]"))[1]);
    }

    @Test
    public void doorLocksInReachOpenAndKeepTheirRecords() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DelingPresenter.Air.place("lock-east", "pid-41", "246810");
        DelingPresenter.Air.place("lock-west", "pid-42", "135790");
        try {
            LightAppPage page = LightAppPage.open(APP);
            assertEquals("[\"lock-east\",\"lock-west\"]", LightAppPage.first(page.exec("Cedar", "getDeviceIds", "[]"))[1]);

            String[] opened = LightAppPage.first(page.exec("Cedar", "openDoor",
                    "[{\"key_info\":[{\"pid\":\"pid-9\",\"lock_id\":\"lock-east\"},{\"pid\":\"pid-42\",\"lock_id\":\"lock-west\"}],\"user_id\":\"u-demo-0001\"}]"));
            assertEquals(0, new JSONObject(opened[1]).getInt("status"));
            String[] records = LightAppPage.first(page.exec("Cedar", "getLockRecord", "[{\"device_id\":\"lock-west\",\"device_password\":\"135790\"}]"));
            assertTrue(records[1], records[1].contains("\"total_count\":1") && records[1].contains("u-demo-0001"));

            // a wrong password deletes nothing; unreadable arguments are refused
            assertTrue(LightAppPage.first(page.exec("Cedar", "deleteLockRecord", "[{\"device_id\":\"lock-west\",\"device_password\":\"1\"}]"))[1].contains("\"result\":-1"));
            assertTrue(LightAppPage.first(page.exec("Cedar", "getLockRecord", "[{\"device_id\":\"lock-west\",\"device_password\":\"135790\"}]"))[1].contains("\"total_count\":1"));
            assertEquals("F", LightAppPage.first(page.exec("Cedar", "openDoor", "[\"east\"]"))[0]);
        } finally {
            DelingPresenter.Air.clear();
        }
    }
}
