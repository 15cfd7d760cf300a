package cn.calvito.simble.sigmesh.bean;

import android.content.Context;

import cn.jaldano.simpleblesdk.pair.ObjectStore;

import com.telink.sig.mesh.model.DeviceInfo;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's SIG mesh network: its keys, IV index, the last unicast address given out (pvIndex) and
 * the provisioned nodes. Stored as an object file in the app's files directory.
 */
public class Mesh implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String STORAGE_NAME = "sigmesh.data";

    public List<DeviceInfo> devices = new ArrayList<>();

    /** Last unicast address in use; the app itself (the provisioner) has address 1. */
    public int pvIndex = 1;

    public byte[] networkKey = randomKey();
    public int netKeyIndex = 0;
    public byte ivUpdateFlag = 0;
    public int ivIndex = 0;
    public byte[] appKey = randomKey();
    public int appKeyIndex = 0;

    private static byte[] randomKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /** Adds the node, replacing one stored at the same mesh address. */
    public void insertDevice(DeviceInfo deviceInfo) {
        removeDeviceByMeshAddress(deviceInfo.meshAddress);
        devices.add(deviceInfo);
    }

    public boolean saveOrUpdate(Context context) {
        return ObjectStore.writeObject(context, STORAGE_NAME, this);
    }

    public DeviceInfo getDeviceByMacAddress(String macAddress) {
        for (DeviceInfo device : devices) {
            if (device.macAddress != null && device.macAddress.equals(macAddress)) {
                return device;
            }
        }
        return null;
    }

    public DeviceInfo getDeviceByMeshAddress(int meshAddress) {
        for (DeviceInfo device : devices) {
            if (device.meshAddress == meshAddress) {
                return device;
            }
        }
        return null;
    }

    public boolean removeDeviceByMeshAddress(int meshAddress) {
        Iterator<DeviceInfo> iterator = devices.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().meshAddress == meshAddress) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }
}
