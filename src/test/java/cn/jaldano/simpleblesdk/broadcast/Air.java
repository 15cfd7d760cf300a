package cn.jaldano.simpleblesdk.broadcast;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calvito.simble.Screens;
import cn.calvito.simble.start.AdvertiseRecorder;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test help: the app's commands as they reach the air (AdvertiseRecorder), read from the frame the
 * app builds: group at byte 11, command at 13, payload length at 14, payload from 15.
 */
public final class Air {
    private final List<byte[]> frames = new CopyOnWriteArrayList<>();

    public Air() {
        AdvertiseRecorder.reset();
        AdvertiseRecorder.LISTENERS.add(frames::add);
    }

    /** "group cmd payload" of a command frame, e.g. "10 08 01F9"; "" for other frames. */
    static String read(byte[] f) {
        int length = f.length < 16 ? -1 : (f[14] & 0xFF) - ((f[10] & 0xFF) == 0xFE ? 0 : 4);
        if (length < 0 || f[5] != 0x01 || f.length < 16 + length) {
            return "";
        }
        byte[] payload = new byte[length];
        System.arraycopy(f, 15, payload, 0, length);
        return String.format("%02X %02X ", f[11] & 0xFF, f[13] & 0xFF) + HexUtil.bytesToHex(payload, "");
    }

    /** Lets time pass (the looper with it) until the command is on the air, e.g. expect(0x10, 0x08, "01F9"). */
    public void expect(int group, int cmd, String payload) throws InterruptedException {
        String wanted = String.format("%02X %02X ", group, cmd) + payload;
        for (int waited = 0; waited < 8000; waited += 20) {
            for (byte[] f : frames) {
                if (read(f).equals(wanted)) {
                    frames.clear();
                    return;
                }
            }
            pass(20);
        }
        StringBuilder heard = new StringBuilder();
        for (byte[] f : frames) {
            heard.append(read(f)).append("; ");
        }
        fail("not on the air: " + wanted + ", heard: " + heard);
    }

    /**
     * Lets time pass until the command has gone out in a second send: each send is two packets with
     * their own counters, so three different frames carrying it.
     */
    public void expectRepeated(int group, int cmd, String payload) throws InterruptedException {
        String wanted = String.format("%02X %02X ", group, cmd) + payload;
        Set<String> sends = new HashSet<>();
        for (int waited = 0; waited < 15000 && sends.size() < 3; waited += 20) {
            for (byte[] f : frames) {
                if (read(f).equals(wanted)) {
                    sends.add(Arrays.toString(f));
                }
            }
            pass(20);
        }
        assertTrue(wanted + " sent " + sends.size() + " frames", sends.size() >= 3);
        frames.clear();
    }

    /** Drops what is still queued to send, lets the frame on the air end, then listens: true when no new frame has this command. */
    public boolean stopped(int cmd) throws InterruptedException {
        Screens.listen();
        pass(800);
        frames.clear();
        pass(1500);
        return !heard(cmd);
    }

    /** True when a frame with this command (and this payload, when one is given) was on the air since the last expect. */
    public boolean heard(int cmd, String... payload) {
        for (byte[] f : frames) {
            if (!read(f).isEmpty() && (f[13] & 0xFF) == cmd && (payload.length == 0 || read(f).endsWith(" " + payload[0]))) {
                return true;
            }
        }
        return false;
    }

    /** Real time and the main looper's clock pass together. */
    public static void pass(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
