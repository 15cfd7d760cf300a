package cn.calvito.simble;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.util.ReflectionHelpers;

import cn.calvito.simble.start.AdvertiseRecorder;
import cn.calvito.simble.start.StandInLamp;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the tests: waits for the stand-in servers, finds views by their text, puts a lamp on the air, reads the last command sent. */
public final class Screens {
    private Screens() {
    }

    /** Lets time pass (the main looper and real time, for answers from the servers) until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A lamp of this phone in group 16 advertises its status and the app's scan hears it. */
    public static void lampAppears(String mac, int type) {
        StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes(mac));
        lamp.advertise(lamp.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), type, 16, new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The view under root that shows the text, or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static final List<String> HEARD = new CopyOnWriteArrayList<>();
    private static final Consumer<byte[]> HEAR = frame -> {
        if (frame.length > 14 && frame.length >= 15 + frame[14]) {
            int[] command = new int[1 + frame[14]];
            command[0] = frame[13] & 0xFF;
            for (int i = 0; i < frame[14]; i++) {
                command[1 + i] = frame[15 + i] & 0xFF;
            }
            HEARD.add(Arrays.toString(command));
        }
    };

    /** From now on, keeps the commands the app advertises. */
    public static void listen() {
        // The SDK outlives each test's app: commands still queued by earlier tests are dropped.
        Object advertiser = ReflectionHelpers.getField(BroadcastCenter.getInstance(), "advertiser");
        List<?> queue = advertiser == null ? new ArrayList<>() : ReflectionHelpers.getField(advertiser, "queue");
        synchronized (queue) {
            queue.clear();
        }
        HEARD.clear();
        if (!AdvertiseRecorder.LISTENERS.contains(HEAR)) {
            AdvertiseRecorder.LISTENERS.add(HEAR);
        }
    }

    /** Waits until the app has advertised the command: "[opcode, payload bytes...]". */
    public static void sent(String command) throws InterruptedException {
        for (int i = 0; i < 250 && !HEARD.contains(command); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(command + " not among " + HEARD, HEARD.contains(command));
    }
}
