// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.event.MeshEvent: a mesh step's
// result (provision, key bind, login, kick-out ...) with the node it concerns.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.model.DeviceInfo;

public class MeshEvent extends Event<String> {
    public static final String EVENT_TYPE_SERVICE_CREATE = "com.telink.sig.mesh.SERVICE_CREATE";
    public static final String EVENT_TYPE_SERVICE_DESTROY = "com.telink.sig.mesh.SERVICE_DESTROY";
    public static final String EVENT_TYPE_PROVISION_SUCCESS = "com.telink.sig.mesh.PROVISION_SUCCESS";
    public static final String EVENT_TYPE_PROVISION_FAIL = "com.telink.sig.mesh.PROVISION_FAIL";
    public static final String EVENT_TYPE_KEY_BIND_SUCCESS = "com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_SUCCESS";
    public static final String EVENT_TYPE_KEY_BIND_FAIL = "com.telink.sig.mesh.EVENT_TYPE_KEY_BIND_FAIL";
    public static final String EVENT_TYPE_AUTO_CONNECT_LOGIN = "com.telink.sig.mesh.AUTO_CONNECT_LOGIN";
    public static final String EVENT_TYPE_KICK_OUT_CONFIRM = "com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM";

    private final DeviceInfo deviceInfo;

    public MeshEvent(Object sender, String type, DeviceInfo deviceInfo) {
        super(sender, type);
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
