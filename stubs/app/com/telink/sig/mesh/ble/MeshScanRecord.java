// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.ble.MeshScanRecord: parses the
// advertising data structures of a scan record and gives the service data per service UUID.
package com.telink.sig.mesh.ble;

import android.os.ParcelUuid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MeshScanRecord {
    private static final String BASE_UUID_TAIL = "-0000-1000-8000-00805f9b34fb";

    private final Map<ParcelUuid, byte[]> serviceData = new HashMap<>();

    public static MeshScanRecord parseFromBytes(byte[] scanRecord) {
        MeshScanRecord record = new MeshScanRecord();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int len = scanRecord[i] & 0xFF;
            if (len == 0 || i + 1 + len > scanRecord.length) break;
            int type = scanRecord[i + 1] & 0xFF;
            int start = i + 2;
            int dataLen = len - 1;
            int uuidLen = type == 0x16 ? 2 : type == 0x20 ? 4 : type == 0x21 ? 16 : 0;
            if (uuidLen > 0 && dataLen >= uuidLen) {
                ParcelUuid uuid = new ParcelUuid(toUuid(scanRecord, start, uuidLen));
                byte[] data = new byte[dataLen - uuidLen];
                System.arraycopy(scanRecord, start + uuidLen, data, 0, data.length);
                record.serviceData.put(uuid, data);
            }
            i += 1 + len;
        }
        return record;
    }

    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
        return serviceData.get(serviceDataUuid);
    }

    /** Little-endian UUID bytes as they are advertised; 16- and 32-bit ones on the SIG base UUID. */
    private static UUID toUuid(byte[] b, int start, int len) {
        if (len == 16) {
            long lsb = 0, msb = 0;
            for (int k = 7; k >= 0; k--) lsb = (lsb << 8) | (b[start + k] & 0xFF);
            for (int k = 15; k >= 8; k--) msb = (msb << 8) | (b[start + k] & 0xFF);
            return new UUID(msb, lsb);
        }
        long value = 0;
        for (int k = len - 1; k >= 0; k--) value = (value << 8) | (b[start + k] & 0xFF);
        return UUID.fromString(String.format("%08x", value) + BASE_UUID_TAIL);
    }
}
