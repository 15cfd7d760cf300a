package cn.jaldano.simpleblesdk.activity;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calvito.simble.Screens;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.broadcast.Air;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screen (nothing in the app starts it; the start opens it) toggles the all-lamps address. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void itTogglesOnItsOwnThenOnceATapAndDeletes() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Air air = new Air();
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The loop toggles on its own, ten times a second: its commands reach the air (which of
        // the two the advertiser picks up depends on timing) and the lamp's state flips to and fro.
        Screens.until(() -> air.heard(0x00) || air.heard(0x01));
        boolean open = screen.device.isOpen();
        Screens.until(() -> screen.device.isOpen() != open);
        Screens.until(() -> screen.device.isOpen() == open);

        // The 500 toggles are cut short (an interrupt ends them), and what they queued is dropped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SendLoopThread) {
                thread.interrupt();
                thread.join();
            }
        }
        assertTrue(air.stopped(0x00));
        screen.findViewById(R.id.btn_1).performClick();
        Screens.until(() -> air.heard(0x00) || air.heard(0x01));
        boolean turnedOn = air.heard(0x00);
        screen.findViewById(R.id.btn_2).performClick();
        air.expect(0x00, turnedOn ? 0x01 : 0x00, turnedOn ? "AA" : "01");

        Screens.listen();
        screen.findViewById(R.id.btn_3).performClick();
        air.expect(0x00, 0xFA, "AA");
    }
}
