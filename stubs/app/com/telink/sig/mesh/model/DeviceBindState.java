// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.model.DeviceBindState.
package com.telink.sig.mesh.model;

public enum DeviceBindState {
    BINDING, BOUND, UNBIND
}
