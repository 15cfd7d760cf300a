/*
 * Checks the byte layouts of PacketBuilder's two packet kinds, built for a target and a group,
 * with the static sender id set to AA BB CC DD.
 */
package com.cyvoza.beacons.packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class PacketBuilderTest {
    private static final byte[] PHONE = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD};
    private static final byte[] TARGET = {1, 2, 3, 4};

    @Test
    public void encryptedPacketCarriesIdGroupCounterCommandAndInvertedSum() {
        PacketBuilder.deviceId = PHONE;
        SimpleBleSdk.getInstance().setRemoteMode(true);
        byte[] p = PacketBuilder.buildEncryptedPacket(0x00, new byte[]{0x01, (byte) 0xAA}, TARGET, 0x10);
        assertEquals(13, p[4]);
        byte[] head = {0x01, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xFE, 0x10};
        for (int i = 0; i < head.length; i++) {
            assertEquals(head[i], p[5 + i]);
        }
        assertEquals(0x00, p[13]);
        // Byte 13 is the command, and byte 14 the payload length, 2.
        assertEquals(2, p[14]);
        int sum = 0;
        for (int i = 5; i < 17; i++) {
            sum += p[i];
        }
        // Byte 17 is the inverted sum of bytes 5 to 16, cut to a byte.
        assertEquals((byte) ~sum, p[17]);

        byte[] next = PacketBuilder.buildEncryptedPacket(0x00, new byte[]{0x01}, TARGET, -1);
        // The counter at byte 12 steps as (previous % 254) + 1, so it stays in 1..254 and 254 is
        // followed by 1.
        assertEquals((byte) ((p[12] & 0xFF) % 254 + 1), next[12]);
        // Group -1 puts 0 in the group byte.
        assertEquals(0, next[11]);

        SimpleBleSdk.getInstance().setRemoteMode(false);
        byte[] local = PacketBuilder.buildEncryptedPacket(0x08, new byte[]{1, 2}, TARGET, 0x20);
        // Outside remote mode, byte 10 is FD instead of FE, and bytes 14 and 20 hold 6 and 4.
        assertEquals((byte) 0xFD, local[10]);
        assertEquals(6, local[14]);
        assertEquals(4, local[20]);
    }

    @Test
    public void plainPacketHasAFixedThreeBytePayloadAndXorChecksum() {
        PacketBuilder.deviceId = PHONE;
        byte[] p = PacketBuilder.buildPlainPacket(0x27, new byte[]{0x01}, TARGET, 0x30);
        assertEquals(11, p[4]);
        // Byte 10 varies, so the expected body copies it from the packet; the single payload byte
        // is padded with two zeros.
        byte[] body = {0x00, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, 0x27, p[10], 0x30, 0x01, 0x00, 0x00};
        int xor = 0;
        for (int i = 0; i < body.length; i++) {
            assertEquals(body[i], p[5 + i]);
            xor ^= body[i];
        }
        // The checksum is the XOR of the ten body bytes plus 0xA5, cut to a byte.
        assertEquals((byte) (xor + 0xA5), p[15]);
        assertNotEquals(0, p[10]);
    }
}
