// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.model.DeviceInfo: a node of the
// mesh with its addresses, keys, bind state and last reported light state.
package com.telink.sig.mesh.model;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int meshAddress;
    public int elementCnt;
    public String macAddress;
    public byte[] deviceKey;
    public NodeInfo nodeInfo;
    public DeviceBindState bindState = DeviceBindState.UNBIND;
    public List<Integer> boundModels;
    public int lum = 100;
    public int temp = 0;
    private int onOff = -1;

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    /** The address of the element that serves the model, or -1 when no element does. */
    public int getTargetEleAdr(int modelId) {
        if (nodeInfo == null || nodeInfo.cpsData == null) return -1;
        List<NodeInfo.Element> elements = nodeInfo.cpsData.elements;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).sigModels.contains(modelId)) {
                return meshAddress + i;
            }
        }
        return -1;
    }
}
