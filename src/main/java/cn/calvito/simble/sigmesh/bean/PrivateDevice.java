package cn.calvito.simble.sigmesh.bean;

/**
 * Lights of the private protocol: known by vendor id and product id in the provisioning service
 * data, with their composition data preset so key binding needs not read it. No such light is
 * known, so the table is empty.
 */
public enum PrivateDevice {
    ;

    private final int vid;
    private final int pid;
    private final byte[] cpsData;

    PrivateDevice(int vid, int pid, byte[] cpsData) {
        this.vid = vid;
        this.pid = pid;
        this.cpsData = cpsData;
    }

    public byte[] getCpsData() {
        return cpsData;
    }

    /** Service data: vendor id in bytes 0-1 (little-endian), product id in byte 2. */
    public static PrivateDevice filter(byte[] serviceData) {
        if (serviceData == null || serviceData.length < 3) return null;
        int vid = (serviceData[0] & 0xFF) | ((serviceData[1] & 0xFF) << 8);
        int pid = serviceData[2] & 0xFF;
        for (PrivateDevice device : values()) {
            if (device.vid == vid && device.pid == pid) {
                return device;
            }
        }
        return null;
    }
}
