/*
 * A stand-in lamp (a host outside this project): it puts its status frame on this machine's
 * Bluetooth as a scan result, in the 0xFF form the app itself advertises, and answers the debug
 * console's transport frames that it hears. Everything it says comes from what it is given.
 */
package cn.calvito.simble.start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class StandInLamp {
    private final byte[] mac;
    private final String address;
    private byte[] sid;
    private final BitSet received = new BitSet();

    /** mac: the lamp's 4-byte id as it advertises it (frame bytes 4-7). */
    public StandInLamp(byte[] mac) {
        this.mac = mac;
        this.address = String.format("C0:11:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3]);
    }

    /**
     * The status frame: owner id 0-3, mac 4-7, type 8, group 9 (high nibble), on 11 (02 on, 01 off),
     * brightness 12-13 (high * 255 + low), colour temperature 14-15, switch channels 16, sensor
     * light 17, sensor delay 23-24 and sensitivity 25-26 (low byte first).
     */
    public byte[] frame(byte[] owner, int type, int group, Map<String, Integer> state) {
        byte[] f = new byte[27];
        System.arraycopy(owner, 0, f, 0, 4);
        System.arraycopy(mac, 0, f, 4, 4);
        f[8] = (byte) type;
        f[9] = (byte) (group & 0xF0);
        f[11] = (byte) (state.getOrDefault("on", 1) == 1 ? 0x02 : 0x01);
        int bright = state.getOrDefault("bright", 1000);
        f[12] = (byte) (bright / 255);
        f[13] = (byte) (bright % 255);
        f[14] = (byte) (int) state.getOrDefault("cctW", 128);
        f[15] = (byte) (int) state.getOrDefault("cctY", 128);
        f[16] = (byte) (int) state.getOrDefault("sub", 0);
        f[17] = (byte) (int) state.getOrDefault("light", 0);
        int time = state.getOrDefault("time", 0);
        f[23] = (byte) time;
        f[24] = (byte) (time >> 8);
        int sens = state.getOrDefault("sens", 0);
        f[25] = (byte) sens;
        f[26] = (byte) (sens >> 8);
        return f;
    }

    /** Advertises the frame once: the app's scanner gets it as a scan result. */
    public void advertise(byte[] frame) {
        byte[] record = new byte[frame.length + 2];
        record[0] = (byte) (frame.length + 1);
        record[1] = (byte) 0xFF;
        System.arraycopy(frame, 0, record, 2, frame.length);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -50,
                SystemClock.elapsedRealtimeNanos());
        // Robolectric's scanner hands results to scans started later; the running scans hear it now.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        });
    }

    /** From now on, answers the transport frames addressed to this lamp that it hears. */
    public void answerTransport() {
        AdvertiseRecorder.LISTENERS.add(this::hear);
    }

    private void hear(byte[] f) {
        if (f.length < 20 || f[0] != 0x04) {
            return;
        }
        if (f[1] == 0x00 && Arrays.equals(Arrays.copyOfRange(f, 2, 6), reversed(mac))) {
            // Handshake: a new session id, answered with 04 01 sid mac.
            sid = new byte[]{(byte) (f[6] ^ 0x5A), (byte) (SystemClock.uptimeMillis() & 0x7F)};
            received.clear();
            byte[] answer = new byte[20];
            answer[0] = 0x04;
            answer[1] = 0x01;
            answer[2] = sid[0];
            answer[3] = sid[1];
            System.arraycopy(reversed(mac), 0, answer, 4, 4);
            advertise(answer);
        } else if (f[1] == 0x02 && sid != null && f[2] == sid[0] && f[3] == sid[1]) {
            // Data packet: answered with 04 03 sid start bitmap, bit k set while packet start+k is missing.
            int seq = (f[4] & 0xFF) | (f[5] & 0xFF) << 8;
            received.set(seq);
            int start = seq / 16 * 16;
            int missing = 0;
            for (int k = 0; k < 16; k++) {
                if (!received.get(start + k)) {
                    missing |= 1 << k;
                }
            }
            advertise(new byte[]{0x04, 0x03, sid[0], sid[1], (byte) start, (byte) (start >> 8), (byte) missing,
                    (byte) (missing >> 8), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
    }

    /** The app addresses a device by its id in reverse byte order. */
    private static byte[] reversed(byte[] b) {
        return new byte[]{b[3], b[2], b[1], b[0]};
    }
}
