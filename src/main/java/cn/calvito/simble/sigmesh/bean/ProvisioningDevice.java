package cn.calvito.simble.sigmesh.bean;

import com.telink.sig.mesh.model.NodeInfo;

/**
 * A light met during one upgrade run, with its provisioning progress.
 * state: 0 found, 1 provisioned, 2 key bound, -1 provision failed, -2 key bind failed.
 */
public class ProvisioningDevice {
    public byte[] uuid;
    public String macAddress;
    public int state;
    public int unicastAddress;
    public int elementCnt;
    public String failReason;
    public NodeInfo nodeInfo;
}
