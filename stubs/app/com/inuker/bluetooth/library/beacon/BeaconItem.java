/* Stand-in for BluetoothKit's BeaconItem: one AD structure of an advertisement. */
package com.inuker.bluetooth.library.beacon;

public class BeaconItem {
    public int len;
    public int type;
    public byte[] bytes;
}
