// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.event.OtaEvent: progress, success
// or failure of a firmware update over GATT.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.model.OtaDeviceInfo;

public class OtaEvent extends Event<String> {
    public static final String EVENT_TYPE_OTA_SUCCESS = "com.telink.sig.mesh.OTA_SUCCESS";
    public static final String EVENT_TYPE_OTA_FAIL = "com.telink.sig.mesh.OTA_FAIL";
    public static final String EVENT_TYPE_OTA_PROGRESS = "com.telink.sig.mesh.OTA_PROGRESS";

    private final OtaDeviceInfo deviceInfo;

    public OtaEvent(Object sender, String type, OtaDeviceInfo deviceInfo) {
        super(sender, type);
        this.deviceInfo = deviceInfo;
    }

    public OtaDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
