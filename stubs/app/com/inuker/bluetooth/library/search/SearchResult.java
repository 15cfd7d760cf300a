/* Stand-in for BluetoothKit's SearchResult: one advertisement found by a search. */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/**
 * Unlike BluetoothKit's SearchResult, this stub is not Parcelable.
 */
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device == null ? "" : device.getAddress();
    }

    public String getName() {
        return device == null ? null : device.getName();
    }
}
