/*
 * Provides the integrity bytes and the masking step used by PacketBuilder.
 */
package com.cyvoza.beacons.packet;

import me.jessyan.autosize.utils.LogUtils;

public class PacketCodec {

    public static byte[] xorEncrypt(byte deviceId, byte[] srcData, int headerLength) {
        // 16-entry XOR key table, indexed by the low nibble of deviceId
        byte[] XOR_KEY = {
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00
        };

        byte key = XOR_KEY[deviceId & 0x0F];
        byte[] dstData = new byte[srcData.length];

        for (int i = 0; i < srcData.length; i++) {
            // With headerLength 4, as PacketBuilder passes, the first 10 bytes are copied
            // unchanged: the random bytes, the length byte and the packet's first five bytes.
            if (i < headerLength + 6) {
                dstData[i] = srcData[i];
            } else {
                dstData[i] = (byte) (srcData[i] ^ key);
            }
        }
        return dstData;
    }


    public static byte computeCrc(byte[] data) {
        LogUtils.e("getCRC:"+HexUtils.toHex(data, ""));
        byte crcVal = 0;
        for (byte b : data) {
            // Byte addition wraps mod 256; e.g. 0x01 and 0x02 sum to 0x03, which inverts to 0xFC.
            crcVal += b;
        }
        return (byte) (~crcVal);
    }

    public static byte computeSum(byte[] data) {
        byte crcVal = 0;
        for (byte b : data) {
            crcVal ^= b;
        }
        // For example, 0x01 ^ 0x02 = 0x03, and adding 0xA5 gives 0xA8.
        return (byte) (crcVal + 0xA5);
    }

}
