// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.UuidInfo: the Bluetooth mesh
// GATT service UUIDs.
package com.telink.sig.mesh.light;

import java.util.UUID;

public class UuidInfo {
    /** Mesh Provisioning Service, advertised by lights not yet in a mesh. */
    public static final UUID PROVISION_SERVICE_UUID = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");
    /** Mesh Proxy Service, advertised by lights already in a mesh. */
    public static final UUID PROXY_SERVICE_UUID = UUID.fromString("00001828-0000-1000-8000-00805f9b34fb");
}
