package cn.jaldano.simpleblesdk.activity.debug;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.start.AdvertiseRecorder;
import cn.calvito.simble.start.StandInLamp;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug console's transport of its test payload to a lamp that answers (the start opens it: its row entry is hidden). */
@RunWith(RobolectricTestRunner.class)
public class SimpleBleDebugActivityTest {

    /** Starts the app and lets lamp 4D0000A1 be heard, so the console has a device. */
    private static StandInLamp lampInTheStore() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes("4D0000A1"));
        // Addressed to the phone's own device; an empty state map is enough for the lamp to be
        // stored.
        lamp.advertise(lamp.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), 0x08, 0x90, new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
        return lamp;
    }

    @Test
    public void sendHandsTheLampSeventeenPacketsAndResendsTheOneItMissed() throws Exception {
        StandInLamp lamp = lampInTheStore();
        // Built only for what its constructor sets up; no frame from it is read here.
        new Air();
        // The lamp's first hearing of packet 3 is lost on the air.
        lamp.answerTransport();
        // Takes off the last listener, which answerTransport() must have added last, so the
        // wrapper below can stand in front of the lamp's ear.
        Consumer<byte[]> ear = AdvertiseRecorder.LISTENERS.remove(AdvertiseRecorder.LISTENERS.size() - 1);
        List<byte[]> packet3 = new CopyOnWriteArrayList<>();
        AdvertiseRecorder.LISTENERS.add(f -> {
            // && runs left to right: a frame is added to packet3 only once bytes 0, 1 and 4 match,
            // add() on a list returns true, and only the first match makes the size 1 and is
            // swallowed, so later copies of packet 3 reach the lamp.
            if (f[0] == 0x04 && f[1] == 0x02 && f[4] == 3 && packet3.add(f) && packet3.size() == 1) {
                return;
            }
            ear.accept(f);
        });

        // The console id 0x0D0000A1 ends like the lamp's id; the transport target checked below is
        // the lamp's id 4D0000A1 with its byte order reversed, A100004D.
        Intent open = new Intent().putExtra("id", 0x0D0000A1);
        SimpleBleDebugActivity console = Robolectric.buildActivity(SimpleBleDebugActivity.class, open).setup().get();
        ((EditText) console.findViewById(R.id.simble_et_send)).setText("20");
        ((EditText) console.findViewById(R.id.simble_et_re_send)).setText("30");
        console.findViewById(R.id.simble_btn_debug).performClick();
        TextView log = console.findViewById(R.id.simble_tv_debug);
        // The handshake is logged first, and its hex carries the reversed id A100004D right after
        // the leading 0400.
        assertTrue(log.getText().toString().startsWith("发送握手包:\n0400A100004D1100D1" + "00".repeat(10) + "2B"));
        assertTrue(SimpleBleSdk.getInstance().isTransportState);
        assertArrayEquals(HexUtil.hexToBytes("A100004D"), SimpleBleSdk.getInstance().transportTargetMac);

        // At most 600 steps of 100 ms on the air clock, ending as soon as the log reports that
        // everything was sent.
        for (int waited = 0; waited < 60000 && !log.getText().toString().contains("全部发送完毕"); waited += 100) {
            Air.pass(100);
        }
        // The log text is the failure message, so a timeout shows how far the transport got.
        assertTrue(log.getText().toString(), log.getText().toString().contains("全部发送完毕"));
        // 17 packets in 2 rounds: the second round resends the packet the wrapper dropped, which
        // is why packet3 holds at least two copies.
        assertTrue(log.getText().toString().contains("共发送：17个包,分2次"));
        assertTrue(packet3.size() >= 2);

        // The send field's 20 is stored under simble_sendTime, and a fresh console shows the
        // re-send field's 30 again.
        assertEquals(20L, ConfigStore.getInstance().getLong("simble_sendTime"));
        SimpleBleDebugActivity again = Robolectric.buildActivity(SimpleBleDebugActivity.class, open).setup().get();
        assertEquals("30", ((EditText) again.findViewById(R.id.simble_et_re_send)).getText().toString());
    }

    @Test
    public void leavingTheConsoleStopsItHearingReplies() {
        lampInTheStore();
        int listening = AppObservable.getInstance().countObservers();
        ActivityController<SimpleBleDebugActivity> console = Robolectric.buildActivity(SimpleBleDebugActivity.class,
                new Intent().putExtra("id", 0x0D0000A1)).setup();
        // setup() adds exactly one observer for the console, and destroy removes that one.
        assertEquals(listening + 1, AppObservable.getInstance().countObservers());
        console.pause().stop().destroy();
        assertEquals(listening, AppObservable.getInstance().countObservers());
    }
}
