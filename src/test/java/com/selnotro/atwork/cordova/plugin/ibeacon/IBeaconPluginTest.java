/*
 * Drives the light-app host's IBeacon plugin through a page opened with LightAppPage, feeding
 * beacons in by hand through OKBLEBeaconManager.hear rather than from a radio scan. Each scanning
 * test first enables the shadow Bluetooth adapter and grants the Bluetooth-admin and fine-location
 * permissions. It then calls the plugin, hears beacons, and idles the main looper past the timeout
 * given in the arguments, so the plugin's answer is queued and can be read with poll. The settings
 * test needs neither adapter nor permissions, because it only looks at the intent the plugin
 * starts.
 */
package com.selnotro.atwork.cordova.plugin.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;

import com.a1anwang.okble.beacon.OKBLEBeacon;
import com.a1anwang.okble.beacon.OKBLEBeaconManager;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** iBeacon sign-in from a light app, through the host's IBeacon plugin. */
@RunWith(RobolectricTestRunner.class)
public class IBeaconPluginTest {
    static final String OFFICE = "fda50693-a4e2-4fb1-afcf-c6eb07647825";
    static final String APP = "http://127.0.0.1:9/apps/sign/index.html";

    /**
     * Builds a beacon from the given device address with OFFICE as its UUID and a fixed major, so
     * each test varies only the address, the signal strength and the minor.
     */
    private static void hear(String address, int rssi, String minor) {
        OKBLEBeaconManager.hear(new OKBLEBeacon(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), rssi, OFFICE, "10001", minor));
    }

    @Test
    public void registerReportsTheBeaconsHeard() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        LightAppPage page = LightAppPage.open(APP);
        page.exec("IBeacon", "registerIbeacon", "[{\"timeout\":1,\"device_id\":[\"" + OFFICE + "\"]}]");
        hear("AA:BB:CC:DD:EE:01", -61, "7");
        hear("AA:BB:CC:DD:EE:02", -55, "8");
        // Both plugin calls ask for a one-second timeout; idling two seconds of looper time runs
        // the scan's delayed end, which puts the answer into the queue that poll reads.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // first splits the polled reply into its status and payload, and "S" marks success; both
        // heard minors must be in the payload.
        String[] answer = LightAppPage.first(page.poll());
        assertEquals("S", answer[0]);
        assertTrue(answer[1], answer[1].contains("\"minor\":\"7\"") && answer[1].contains("\"minor\":\"8\""));
    }

    @Test
    public void scanPeripheralsReturnsNoMoreBeaconsThanAsked() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        LightAppPage page = LightAppPage.open(APP);
        page.exec("IBeacon", "scanPeripherals", "[{\"return_count\":1,\"timeout\":1}]");
        hear("AA:BB:CC:DD:EE:01", -61, "7");
        hear("AA:BB:CC:DD:EE:02", -55, "8");
        hear("AA:BB:CC:DD:EE:03", -50, "9");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String answer = LightAppPage.first(page.poll())[1];
        // Three beacons are heard but return_count is 1. Splitting on "device_id" gives one more
        // piece than the key occurs, so the count after subtracting one must be exactly one
        // beacon.
        assertEquals(answer, 1, answer.split("device_id").length - 1);
    }

    @Test
    public void jumpToSettingOpensBluetoothOrLocationSettings() {
        Application app = RuntimeEnvironment.getApplication();
        LightAppPage page = LightAppPage.open(APP);
        // The type "bluetooth" must open the Bluetooth settings; the empty object below falls back
        // to the location settings.
        page.exec("IBeacon", "jumpToSetting", "[{\"type\":\"bluetooth\"}]");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        page.exec("IBeacon", "jumpToSetting", "[{}]");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
