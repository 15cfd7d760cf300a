// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.model.SigMeshModel: the SIG
// models a light serves, by model id.
package com.telink.sig.mesh.model;

public enum SigMeshModel {
    SIG_MD_G_ONOFF_S(0x1000),
    SIG_MD_LIGHTNESS_S(0x1300),
    SIG_MD_LIGHT_CTL_S(0x1303),
    SIG_MD_LIGHT_CTL_TEMP_S(0x1306);

    public final int modelId;

    SigMeshModel(int modelId) {
        this.modelId = modelId;
    }

    /** The models a light is subscribed with; the first is the Generic OnOff Server. */
    public static SigMeshModel[] getDefaultSubList() {
        return new SigMeshModel[]{SIG_MD_G_ONOFF_S, SIG_MD_LIGHTNESS_S, SIG_MD_LIGHT_CTL_S, SIG_MD_LIGHT_CTL_TEMP_S};
    }
}
