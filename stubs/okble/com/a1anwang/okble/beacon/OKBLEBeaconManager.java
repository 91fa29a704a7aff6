/*
 * Stand-in for com.a1anwang.okble.beacon.OKBLEBeaconManager of the OKBLE library (not on Maven
 * Central). There is no radio here: hear(beacon) plays the part of an advertisement received over
 * the air and reaches every manager that is scanning.
 */
package com.a1anwang.okble.beacon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OKBLEBeaconManager {

    public interface OKBLEBeaconScanCallback {
        void onScanBeacon(OKBLEBeacon beacon);
    }

    private static final List<OKBLEBeaconManager> SCANNING = new CopyOnWriteArrayList<>();

    private OKBLEBeaconScanCallback callback;

    public OKBLEBeaconManager(Context context) {
    }

    public void setBeaconScanCallback(OKBLEBeaconScanCallback callback) {
        this.callback = callback;
    }

    public void startScanBeacon() {
        if (!SCANNING.contains(this)) {
            SCANNING.add(this);
        }
    }

    public void stopScan() {
        SCANNING.remove(this);
    }

    /** The air: a beacon's advertisement, heard by every scanning manager. */
    public static void hear(OKBLEBeacon beacon) {
        for (OKBLEBeaconManager manager : new ArrayList<>(SCANNING)) {
            if (manager.callback != null) {
                manager.callback.onScanBeacon(beacon);
            }
        }
    }
}
