/*
 * Stand-in for com.a1anwang.okble.beacon.OKBLEBeacon of the OKBLE library (not on Maven Central):
 * one iBeacon advertisement as heard by a scan.
 */
package com.a1anwang.okble.beacon;

import android.bluetooth.BluetoothDevice;

public class OKBLEBeacon {
    private final BluetoothDevice device;
    private final int rssi;
    private final String uuid;
    private final String major;
    private final String minor;

    public OKBLEBeacon(BluetoothDevice device, int rssi, String uuid, String major, String minor) {
        this.device = device;
        this.rssi = rssi;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    /** One beacon: its uuid, major and minor. */
    public String getIdentifier() {
        return uuid + "_" + major + "_" + minor;
    }
}
