// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.model.OtaDeviceInfo: the light
// being updated and the update's progress in percent.
package com.telink.sig.mesh.model;

public class OtaDeviceInfo {
    public String macAddress;
    public int progress;

    public OtaDeviceInfo(String macAddress, int progress) {
        this.macAddress = macAddress;
        this.progress = progress;
    }
}
