// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.ProvisionDataGenerator.
package com.telink.sig.mesh.light;

public class ProvisionDataGenerator {

    /**
     * The 25 provisioning data bytes: network key (16), key index (2, little-endian), IV update
     * flag (1), IV index (4, big-endian), unicast address (2, little-endian).
     */
    public static byte[] getProvisionData(byte[] networkKey, int netKeyIndex, byte ivUpdateFlag, int ivIndex, int unicastAddress) {
        byte[] data = new byte[25];
        System.arraycopy(networkKey, 0, data, 0, 16);
        data[16] = (byte) netKeyIndex;
        data[17] = (byte) (netKeyIndex >> 8);
        data[18] = ivUpdateFlag;
        data[19] = (byte) (ivIndex >> 24);
        data[20] = (byte) (ivIndex >> 16);
        data[21] = (byte) (ivIndex >> 8);
        data[22] = (byte) ivIndex;
        data[23] = (byte) unicastAddress;
        data[24] = (byte) (unicastAddress >> 8);
        return data;
    }
}
