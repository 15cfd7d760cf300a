// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.event.ScanEvent: a device found
// by a scan, or the scan's timeout.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.ble.AdvertisingDevice;

public class ScanEvent extends Event<String> {
    public static final String DEVICE_FOUND = "com.telink.sig.mesh.ScanEvent.LE_SCAN";
    public static final String SCAN_TIMEOUT = "com.telink.sig.mesh.ScanEvent.SCAN_TIMEOUT";

    public AdvertisingDevice advertisingDevice;

    public ScanEvent(Object sender, String type, AdvertisingDevice advertisingDevice) {
        super(sender, type);
        this.advertisingDevice = advertisingDevice;
    }
}
