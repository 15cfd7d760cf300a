package com.cyvoza.beacons.model;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import com.cyvoza.beacons.BleService;
import com.cyvoza.beacons.advertising.Beacon;
import com.cyvoza.beacons.ble.Advertiser;

import java.util.Arrays;

/**
 * A beacon that advertises sendData for sendTime ms. The frame goes out as manufacturer data whose
 * company id is bytes 0-1 (little-endian), so the 0xFF AD structure carries the frame byte for
 * byte.
 */
public class iBeacon extends Beacon {
    public byte[] sendData;
    /** How long (ms) the data is advertised. */
    public int sendTime;

    public void start() {
        data = sendData;
        stopDelayMs = sendTime;
        startBeacon();
    }

    public void stop() {
        markStopped();
    }

    /** Drops the data queued to follow the current one. */
    public void clearSendPlan() {
        queue.clear();
    }

    @Override
    protected Advertiser createAdvertiser(BleService service) {
        if (data == null || data.length < 2) {
            return null;
        }
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(0)
                .build();
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .addManufacturerData((data[0] & 0xFF) | ((data[1] & 0xFF) << 8), Arrays.copyOfRange(data, 2, data.length))
                .build();
        return new Advertiser(settings, advertiseData);
    }
}
