// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.parameter.KeyBindParameters.
package com.telink.sig.mesh.light.parameter;

import com.telink.sig.mesh.model.DeviceInfo;

public class KeyBindParameters {
    public DeviceInfo deviceInfo;
    public byte[] appKey;
    public int appKeyIndex;
    public int netKeyIndex;
    /** true: the node's composition data is already in deviceInfo.nodeInfo and is not read. */
    public boolean fastBind;

    public static KeyBindParameters getDefault(DeviceInfo deviceInfo, byte[] appKey, int appKeyIndex, int netKeyIndex, boolean fastBind) {
        KeyBindParameters parameters = new KeyBindParameters();
        parameters.deviceInfo = deviceInfo;
        parameters.appKey = appKey;
        parameters.appKeyIndex = appKeyIndex;
        parameters.netKeyIndex = netKeyIndex;
        parameters.fastBind = fastBind;
        return parameters;
    }
}
