// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.parameter.ProvisionParameters.
package com.telink.sig.mesh.light.parameter;

import com.telink.sig.mesh.ble.UnprovisionedDevice;

public class ProvisionParameters {
    public byte[] provisionData;
    public UnprovisionedDevice device;

    public static ProvisionParameters getDefault(byte[] provisionData, UnprovisionedDevice device) {
        ProvisionParameters parameters = new ProvisionParameters();
        parameters.provisionData = provisionData;
        parameters.device = device;
        return parameters;
    }
}
