/*
 * The other phone (a host outside this project): a second phone running the BLE sync on this
 * machine's Bluetooth. It hears the app's advertisements (AdvertiseRecorder.LISTENERS) and answers
 * with scan results handed to the running scans, as StandInLamp does. Sending, it offers the
 * payload built from the records given to it; receiving, it asks for every block and keeps what it
 * got. Frames: 04, method<<4|packId, phone id (4), count or index, 8 data bytes, ~sum, bytes 2-15
 * masked as the app masks them.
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

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.function.Consumer;

import cn.jaldano.simpleblesdk.activity.sycn.PayloadMasker;

import static org.robolectric.Shadows.shadowOf;

public class StandInPeer {
    private static final Charset GBK = Charset.forName("GBK");
    private final byte[] mac;
    private final String address;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Consumer<String> report;
    private final Consumer<byte[]> ear = f -> main.post(() -> hear(f));
    private final Runnable handshake = this::handshake;
    private int packId;
    private boolean answered;
    private byte[] offered;
    private byte[] received;
    private int next;
    private byte[] last;

    /** mac: this phone's 4-byte id; report: told what the peer did. */
    public StandInPeer(byte[] mac, Consumer<String> report) {
        this.mac = mac;
        this.report = report;
        this.address = String.format("C0:22:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3]);
        AdvertiseRecorder.LISTENERS.add(ear);
    }

    /**
     * The payload of a phone with this id and these records (id, type, name; type 0 a scene): a
     * header of id, total length (big-endian), 0000, scene count, group count and 8 zero bytes,
     * then 18 bytes a record: id, type, GBK name zero-padded to 16.
     */
    public static byte[] payload(byte[] mac, String[]... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int scenes = 0;
        for (String[] r : records) {
            byte[] name = Arrays.copyOf(r[2].getBytes(GBK), 16);
            if (r[2].getBytes(GBK).length > 16) {
                throw new IllegalArgumentException("name over 16 bytes: " + r[2]);
            }
            scenes += Integer.parseInt(r[1], 16) == 0 ? 1 : 0;
            out.write(Integer.parseInt(r[0], 16));
            out.write(Integer.parseInt(r[1], 16));
            out.write(name, 0, 16);
        }
        int length = 18 + out.size();
        byte[] header = {mac[0], mac[1], mac[2], mac[3], (byte) (length >> 8), (byte) length, 0, 0, (byte) scenes,
                (byte) (records.length - scenes), 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] all = Arrays.copyOf(header, length);
        System.arraycopy(out.toByteArray(), 0, all, 18, out.size());
        return all;
    }

    /** The records of a payload, "id:type:name" each, after its header's id and length. */
    public static String describe(byte[] data) {
        int length = Math.min(data.length, (data[4] & 0xFF) << 8 | data[5] & 0xFF);
        StringBuilder s = new StringBuilder(String.format("%02X%02X%02X%02X", data[0], data[1], data[2], data[3]));
        s.append(" length ").append(length);
        for (int at = 18; at + 18 <= length; at += 18) {
            int end = at + 2;
            while (end < at + 18 && data[end] != 0) {
                end++;
            }
            s.append(String.format(" %02x:%02x:", data[at], data[at + 1])).append(new String(data, at + 2, end - at - 2, GBK));
        }
        return s.toString();
    }

    /** Offers the payload (zero-padded to 8-byte blocks): a handshake each second until answered. */
    public void send(byte[] data) {
        offered = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        answered = false;
        handshake();
    }

    /** Waits for a handshake, then asks for the blocks one by one. */
    public void receive() {
        offered = null;
        received = null;
    }

    /** The payload received, blocks and padding included; null until the last block came. */
    public byte[] received() {
        return received != null && next > received.length / 8 ? received : null;
    }

    public void stop() {
        AdvertiseRecorder.LISTENERS.remove(ear);
        main.removeCallbacksAndMessages(null);
    }

    private void handshake() {
        if (!answered) {
            advertise(0, offered.length / 8, new byte[8]);
            main.postDelayed(handshake, 1000);
        }
    }

    private void hear(byte[] heard) {
        if (heard.length != 16 || heard[0] != 0x04 || (heard[1] & 0xFF) >> 4 > 3 || Arrays.equals(heard, last)) {
            return;
        }
        last = heard;
        byte[] f = PayloadMasker.maskPayload((byte) (heard[1] & 0x0F), heard, 2);
        if (f[15] != PayloadMasker.computeChecksum(f)) {
            report.accept("peer: bad checksum in " + hex(heard));
            return;
        }
        int method = (f[1] & 0xFF) >> 4;
        int index = f[6] & 0xFF;
        if (offered != null && (method == 1 || method == 2)) {
            answered = true;
            main.removeCallbacks(handshake);
            if (method == 2 && index >= 1 && index <= offered.length / 8) {
                advertise(3, index, Arrays.copyOfRange(offered, (index - 1) * 8, index * 8));
                report.accept("peer sends block " + index + "/" + offered.length / 8);
            }
        } else if (offered == null && method == 0 && received == null && index > 0) {
            received = new byte[index * 8];
            next = 1;
            report.accept("peer hears a handshake of " + index + " blocks");
            advertise(1, index, new byte[8]);
            advertise(2, 1, new byte[8]);
        } else if (offered == null && method == 3 && received != null && index == next) {
            System.arraycopy(f, 7, received, (index - 1) * 8, 8);
            next++;
            if (index < received.length / 8) {
                advertise(2, index + 1, new byte[8]);
            } else {
                report.accept("peer received " + describe(received));
            }
        }
    }

    /** Puts one frame on the air: the app's running scans get it as a scan result. */
    private void advertise(int method, int index, byte[] data) {
        byte[] f = new byte[16];
        f[0] = 0x04;
        f[1] = (byte) (method << 4 | packId);
        System.arraycopy(mac, 0, f, 2, 4);
        f[6] = (byte) index;
        System.arraycopy(data, 0, f, 7, 8);
        f[15] = PayloadMasker.computeChecksum(f);
        f = PayloadMasker.unmaskPayload((byte) packId, f, 2);
        packId = (packId + 1) % 16;
        byte[] record = new byte[18];
        record[0] = 17;
        record[1] = (byte) 0xFF;
        System.arraycopy(f, 0, record, 2, 16);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -50,
                SystemClock.elapsedRealtimeNanos());
        main.post(() -> {
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        });
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
