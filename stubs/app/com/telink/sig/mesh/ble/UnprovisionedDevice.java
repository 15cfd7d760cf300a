// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.ble.UnprovisionedDevice: a found
// device together with the unicast address it is to be provisioned at.
package com.telink.sig.mesh.ble;

public class UnprovisionedDevice extends AdvertisingDevice {
    public int unicastAddress;

    public UnprovisionedDevice(AdvertisingDevice advertisingDevice, int unicastAddress) {
        super(advertisingDevice.device, advertisingDevice.rssi, advertisingDevice.scanRecord);
        this.unicastAddress = unicastAddress;
    }
}
