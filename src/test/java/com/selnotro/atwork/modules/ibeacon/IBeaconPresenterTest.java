/*
 * Feeds made-up beacon sightings through OKBLEBeaconManager.hear and checks what IBeaconPresenter
 * reports to a registration, both directly and through IBeaconManager. register records every
 * callback as a code, message and data triple in answers. Its timeout is 2, and the tests then
 * idle the main looper 2 seconds before reading the first answer. Sightings are built on the
 * default Bluetooth adapter, which most tests enable first. The remaining tests cover a
 * registration with no UUID, stopScan, a repeated background scan and the hex helper.
 */
package com.selnotro.atwork.modules.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.a1anwang.okble.beacon.OKBLEBeacon;
import com.a1anwang.okble.beacon.OKBLEBeaconManager;
import com.selnotro.atwork.infrastructure.model.ibeacon.RegisterIbeaconResult;
import com.selnotro.atwork.infrastructure.model.ibeacon.ScanPeripheralsData;
import com.selnotro.atwork.infrastructure.model.ibeacon.SearchCharacteristicsResult;
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconCounterPlugin;
import com.selnotro.atwork.infrastructure.plugin.ibeacon.IBeaconDataCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** iBeacon sign-in: which beacons a registration reports, through the manager and its plugin. */
@RunWith(RobolectricTestRunner.class)
public class IBeaconPresenterTest {
    /**
     * The registered UUID. The manager test registers it upper-cased yet matches sightings heard
     * in lower case.
     */
    static final String OFFICE = "fda50693-a4e2-4fb1-afcf-c6eb07647825";

    private static void hear(String address, int rssi, String uuid, String major, String minor) {
        OKBLEBeaconManager.hear(new OKBLEBeacon(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), rssi, uuid, major, minor));
    }

    /**
     * One entry per callback, in call order. It is an instance field, so each test starts with an
     * empty list.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private void register(IBeaconCounterPlugin plugin, Activity activity, String... uuids) {
        RegisterIbeaconResult request = new RegisterIbeaconResult();
        request.setTimeout(2);
        request.setUuidString(new ArrayList<>(Arrays.asList(uuids)));
        // Every answer is appended, whatever its code, so tests can check both the count and the
        // content.
        plugin.registerIBeacon(activity, -1, request, new IBeaconDataCallBack<List<ScanPeripheralsData>>() {
            @Override
            public void onResult(int code, String message, List<ScanPeripheralsData> data) {
                answers.add(new Object[] {code, message, data});
            }
        });
    }

    @Test
    public void signInReportsOnlyTheOfficeBeaconsThatAreSet() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // through the manager, which loads the presenter as the iBeacon plugin
        register(IBeaconManager.INSTANCE, activity, OFFICE.toUpperCase());
        // Device 01 is heard twice, and the report keeps its later reading of -58, given as "58".
        // Device 02 has another UUID, and device 03, whose major and minor are 0, is left out as
        // well, so exactly one beacon is reported.
        hear("AA:BB:CC:DD:EE:01", -61, OFFICE, "10001", "7");
        hear("AA:BB:CC:DD:EE:01", -58, OFFICE, "10001", "7");
        hear("AA:BB:CC:DD:EE:02", -50, "e2c56db5-dffb-48d2-b060-d0f5a71096e0", "1", "1");
        hear("AA:BB:CC:DD:EE:03", -40, OFFICE, "0", "0");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // The registration answered exactly once after the timeout.
        assertEquals(1, answers.size());
        List<?> found = (List<?>) answers.get(0)[2];
        assertEquals(1, found.size());
        ScanPeripheralsData beacon = (ScanPeripheralsData) found.get(0);
        assertEquals("7", beacon.getDeviceMinor());
        assertEquals("58", beacon.getDeviceRssi());
        assertEquals("AA:BB:CC:DD:EE:01", beacon.getDeviceId());
    }

    @Test
    public void registrationWithoutAUuidIsRefused() {
        // With no UUIDs, the answer comes at once without idling: the refusal message and null
        // data.
        register(new IBeaconPresenter(), Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("请传入ibeacon uuid值", answers.get(0)[1]);
        assertNull(answers.get(0)[2]);
    }

    @Test
    public void stopScanStopsTheScannersOfEarlierScansAndOfAConnection() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBeaconPresenter presenter = new IBeaconPresenter();
        IBeaconDataCallBack ignored = new IBeaconDataCallBack() { @Override public void onResult(int code, String message, Object data) { } };
        // Two scans and a characteristics search each start scanning; the single stopScan below
        // must end all of them, so the sighting heard afterwards is kept by none of them and the
        // later registration reports no beacons.
        presenter.startScan(activity, ignored);
        presenter.startScan(activity, ignored);
        SearchCharacteristicsResult search = new SearchCharacteristicsResult();
        search.setDeviceId("AA:BB:CC:DD:EE:09");
        presenter.searchCharacteristics(activity, search, ignored);
        presenter.stopScan();
        hear("AA:BB:CC:DD:EE:01", -61, OFFICE, "10001", "7");
        register(presenter, activity, OFFICE);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, ((List<?>) answers.get(0)[2]).size());
    }

    @Test
    public void aSecondBackgroundScanKeepsOneResetEveryFifteenSeconds() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBeaconPresenter presenter = new IBeaconPresenter();
        presenter.registerScanIBeacon(activity);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Timeline: the first start is at 0s, the second at 10s, the sighting at 14s, the
        // registration at 16s and the answer at 18s. The beacon is still reported, so no reset ran
        // at 15s, where one would fall if the first start's timer had been kept.
        presenter.registerScanIBeacon(activity);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        hear("AA:BB:CC:DD:EE:01", -61, OFFICE, "10001", "7");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        register(presenter, activity, OFFICE);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ((List<?>) answers.get(0)[2]).size());
    }

    @Test
    public void bytesAreWrittenAsLowercaseHex() {
        // Each byte becomes two lowercase hex digits, zero-padded: 0 gives 00, 0xAF gives af and
        // 0x7F gives 7f.
        assertEquals("00af7f", IBeaconPresenter.Companion.bytesToHex1(new byte[] {0, (byte) 0xAF, 0x7F}));
    }
}
