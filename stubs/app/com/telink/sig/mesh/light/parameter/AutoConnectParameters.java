// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.parameter.AutoConnectParameters.
package com.telink.sig.mesh.light.parameter;

import java.util.Set;

public class AutoConnectParameters {
    /** The MACs of the mesh's nodes that may be connected to as proxy. */
    public Set<String> directConnectMacs;
    public long scanMinPeriod = 10 * 1000;

    public static AutoConnectParameters getDefault(Set<String> directConnectMacs) {
        AutoConnectParameters parameters = new AutoConnectParameters();
        parameters.directConnectMacs = directConnectMacs;
        return parameters;
    }

    public void setScanMinPeriod(long period) {
        this.scanMinPeriod = period;
    }
}
