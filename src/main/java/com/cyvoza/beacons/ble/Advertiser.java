/*
 * Wraps one BLE advertisement: the settings and data fixed at construction, with the object itself
 * as the AdvertiseCallback passed to BluetoothLeAdvertiser. Because the same object is passed to
 * startAdvertising and stopAdvertising, stop ends only the advertisement this instance started.
 */
package com.cyvoza.beacons.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.util.Log;

/**
 * One advertisement (settings and data) started and stopped on Android's BluetoothLeAdvertiser.
 */
public class Advertiser extends AdvertiseCallback {

    /**
     * The owner of an advertiser (a beacon).
     */
    public interface Client {
    }

    private final AdvertiseSettings settings;
    private final AdvertiseData data;

    public Advertiser(AdvertiseSettings settings, AdvertiseData data) {
        this.settings = settings;
        this.data = data;
    }

    /**
     * Name of an AdvertiseSettings mode, or null for an unknown mode.
     */
    public static String modeName(int mode) {
        // Maps the three AdvertiseSettings mode constants to names; for example, 2
        // (ADVERTISE_MODE_LOW_LATENCY) gives LOW_LATENCY.
        switch (mode) {
            case AdvertiseSettings.ADVERTISE_MODE_LOW_POWER:
                return "LOW_POWER";
            case AdvertiseSettings.ADVERTISE_MODE_BALANCED:
                return "BALANCED";
            case AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY:
                return "LOW_LATENCY";
            default:
                return null;
        }
    }

    public void start(BluetoothLeAdvertiser leAdvertiser) {
        leAdvertiser.startAdvertising(settings, data, this);
    }

    public void stop(BluetoothLeAdvertiser leAdvertiser) {
        leAdvertiser.stopAdvertising(this);
    }

    @Override
    public void onStartFailure(int errorCode) {
        // Failures are only logged; the owning beacon is not told, so its state stays as it was.
        Log.e("Advertiser", "advertising failed: " + errorCode);
    }
}
