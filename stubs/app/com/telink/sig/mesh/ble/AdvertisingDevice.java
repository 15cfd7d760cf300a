// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.ble.AdvertisingDevice: a device
// seen by a scan with its signal strength and advertising record.
package com.telink.sig.mesh.ble;

import android.bluetooth.BluetoothDevice;

public class AdvertisingDevice {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public AdvertisingDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }
}
