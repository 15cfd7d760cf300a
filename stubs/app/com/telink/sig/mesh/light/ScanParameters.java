// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.ScanParameters.
package com.telink.sig.mesh.light;

public class ScanParameters {
    /** true: lights already in a mesh (proxy service); false: new lights (provisioning service). */
    public boolean provisioned;
    /** true: the scan stops at the first device found. */
    public boolean single;
    public String[] excludeMacs;
    public long scanTimeout = 10 * 1000;

    public static ScanParameters getDefault(boolean provisioned, boolean single) {
        ScanParameters parameters = new ScanParameters();
        parameters.provisioned = provisioned;
        parameters.single = single;
        return parameters;
    }

    public void setExcludeMacs(String[] macs) {
        this.excludeMacs = macs;
    }

    public void setScanTimeout(long timeout) {
        this.scanTimeout = timeout;
    }
}
