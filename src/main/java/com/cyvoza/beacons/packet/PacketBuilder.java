/*
 * Builds advertising frames in two layouts that share a rolling packet counter and the static
 * deviceId. The encrypted layout depends on SimpleBleSdk remote mode: remote mode leaves out the
 * 4-byte target id. It ends with a computeCrc byte and is then XOR-masked by PacketCodec. The
 * plain layout is a fixed 11-byte packet checked with computeSum. Both results are prefixed with
 * four random bytes and the packet length.
 */
package com.cyvoza.beacons.packet;

import android.util.Log;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

public class PacketBuilder {
    /**
     * Shared static state: encrypted packets copy bytes 0 to 3, plain ones bytes 0 to 2, and byte
     * 0 also selects the XOR key.
     */
    public static byte[] deviceId = new byte[]{0, 0, 0, 0};
    private static int packetCounter = 0;

    public static byte[] buildEncryptedPacket(int command, byte[] payload, byte[] targetMac, int groupId) {
        // The counter runs 1, 2, …, 254 and then wraps back to 1, so the byte written is always
        // within 1..254.
        packetCounter++;
        if (packetCounter >= 255) {
            packetCounter = 1;
        }
        Log.e("测试", "包id:" + packetCounter);
        byte[] encryptedPacket;
        if (SimpleBleSdk.getInstance().isRemoteMode()) {
            // Remote mode gives 11 + payload bytes, and the other mode 15 + payload, the extra
            // four holding targetMac; a 2-byte payload gives 13 or 17 bytes.
            encryptedPacket = new byte[7 + 4 + payload.length];
            encryptedPacket[5] = (byte) 0xFE;
        } else {
            encryptedPacket = new byte[7 + 8 + payload.length];
            encryptedPacket[5] = (byte) 0xFD;
        }
        encryptedPacket[0] = 0x01;

        encryptedPacket[1] = deviceId[0];
        encryptedPacket[2] = deviceId[1];
        encryptedPacket[3] = deviceId[2];
        encryptedPacket[4] = deviceId[3];

        encryptedPacket[6] = (byte) (groupId == -1 ? 0 : groupId);
        encryptedPacket[7] = (byte) packetCounter;
        encryptedPacket[8] = (byte) command;

        if (SimpleBleSdk.getInstance().isRemoteMode()) {
            encryptedPacket[9] = (byte) (payload.length);
        } else {
            // The length field also counts the four target bytes when they are present.
            encryptedPacket[9] = (byte) (payload.length + 4);
        }
        // payload
        for (int index = 0; index < payload.length; index++) {
            encryptedPacket[index + 10] = payload[index];
        }

        if (!SimpleBleSdk.getInstance().isRemoteMode()) {
            // 通用ID (4 bytes)
            encryptedPacket[payload.length + 10] = targetMac[0];
            encryptedPacket[payload.length + 11] = targetMac[1];
            encryptedPacket[payload.length + 12] = targetMac[2];
            encryptedPacket[payload.length + 13] = targetMac[3];
        }
        // CRC校验值：前面所有字节求和后取反

        byte[] toCheckCrcPacket = new byte[
                10 + payload.length + (SimpleBleSdk.getInstance().isRemoteMode() ? 0 : 4)
                ];
        // The CRC covers every byte before the last slot and is written into it; for a 2-byte
        // payload outside remote mode it checks bytes 0..15 and fills index 16.
        System.arraycopy(encryptedPacket, 0, toCheckCrcPacket, 0, toCheckCrcPacket.length);

        byte crc = PacketCodec.computeCrc(toCheckCrcPacket);

        encryptedPacket[10 + payload.length + (SimpleBleSdk.getInstance().isRemoteMode() ? 0 : 4)] = crc;

        // The frame is 4 random bytes, a length byte, then the packet, so a 17-byte packet becomes
        // 22 bytes.
        byte[] dataToXor = new byte[5 + encryptedPacket.length];
        for (int index = 0; index < 4; index++) {
            dataToXor[index] = (byte) (Math.random() * 255);
        }
        dataToXor[4] = (byte) encryptedPacket.length;
        System.arraycopy(encryptedPacket, 0, dataToXor, 5, encryptedPacket.length);
        Log.e("测试", "加密前：" + HexUtils.toHex(dataToXor, ","));

        byte[] encryptResult = PacketCodec.xorEncrypt(deviceId[0], dataToXor, 4);

        Log.e("测试", "加密后：" + HexUtils.toHex(encryptResult, ","));
        return encryptResult;
    }


    // region 生成普通包
    public static byte[] buildPlainPacket(int command, byte[] payload, byte[] targetMac, int groupId) {
        packetCounter++;
        if (packetCounter >= 255) {
            packetCounter = 1;
        }
        Log.e("测试", "包id:" + packetCounter);
        int headerSize = 11;
        byte[] rawPacket = new byte[headerSize];

        rawPacket[0] = 0x00;

        rawPacket[1] = deviceId[0];
        rawPacket[2] = deviceId[1];
        rawPacket[3] = deviceId[2];

        rawPacket[4] = (byte) command;
        rawPacket[5] = (byte) packetCounter;
        rawPacket[6] = (byte) groupId;

        // Exactly three payload bytes are used: extra ones are dropped and missing ones become
        // zero.
        for (int index = 0; index < 3; index++) {
            if (index < payload.length) {
                rawPacket[7 + index] = payload[index];
            } else {
                rawPacket[7 + index] = 0;
            }
        }

        byte checksum = 0x00;
        byte[] toCheckPacket = new byte[10];
        System.arraycopy(rawPacket, 0, toCheckPacket, 0, toCheckPacket.length);
        // The checksum covers bytes 0..9 and is stored in the final byte, index 10.
        checksum = PacketCodec.computeSum(toCheckPacket);

        rawPacket[10] = checksum;

        // Same framing as the encrypted path but with no XOR masking, so the result is always 16
        // bytes.
        byte[] checkResult = new byte[5 + rawPacket.length];
        for (int index = 0; index < 4; index++) {
            checkResult[index] = (byte) (Math.random() * 255);
        }
        checkResult[4] = (byte) rawPacket.length;
        System.arraycopy(rawPacket, 0, checkResult, 5, rawPacket.length);
        Log.e("测试", "加密前：" + HexUtils.toHex(checkResult, ","));
        return checkResult;
    }
    // endregion
}
