package cn.calvito.simble;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calvito.simble.start.AdvertiseRecorder;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app puts on the air during a test: its command packets, read back from the bytes.
 */
public final class Air {
    private final List<byte[]> heard = new CopyOnWriteArrayList<>();

    /** Switches Bluetooth on and listens. */
    public Air() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AdvertiseRecorder.LISTENERS.add(heard::add);
    }

    /**
     * Waits for the next advertised command packet with this command byte and returns its inner
     * frame: 01, phone id (4), FE, group, counter, command, length, payload..., checksum.
     */
    public byte[] next(int command) throws InterruptedException {
        for (int waited = 0; waited < 5000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            while (!heard.isEmpty()) {
                byte[] frame = heard.remove(0);
                if (frame.length > 14 && frame[5] == 0x01 && (frame[13] & 0xFF) == command) {
                    byte[] inner = new byte[frame[4]];
                    System.arraycopy(frame, 5, inner, 0, inner.length);
                    return inner;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no command " + Integer.toHexString(command) + " was advertised");
    }

    /** The payload of an inner frame. */
    public static byte[] payload(byte[] inner) {
        byte[] payload = new byte[inner[9]];
        System.arraycopy(inner, 10, payload, 0, payload.length);
        return payload;
    }
}
