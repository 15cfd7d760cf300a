// Stand-in for com.telink.sig.mesh.model.ThreeTuples (a vendor addition to the Telink SIG mesh
// library): one row of the MAC-to-firmware table. Equal when the MACs match, ignoring case.
package com.telink.sig.mesh.model;

import java.io.Serializable;

public class ThreeTuples implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mMac;
    public String binName;
    public int binRawResId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ThreeTuples)) return false;
        String other = ((ThreeTuples) o).mMac;
        return mMac == null ? other == null : mMac.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return mMac == null ? 0 : mMac.toLowerCase().hashCode();
    }
}
