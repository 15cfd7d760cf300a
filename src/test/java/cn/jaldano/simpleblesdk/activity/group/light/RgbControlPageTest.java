package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.control.ArcFinger;

import static org.robolectric.Shadows.shadowOf;

/** The light page of a group's control dialog (opened from home row 1, group 16). */
@RunWith(RobolectricTestRunner.class)
public class RgbControlPageTest {
    private Dialog dialog;
    private Air air;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((GridView) home.findViewById(R.id.lv_group_pager)).getChildAt(1).findViewById(R.id.sim_iv_item_icon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The page settles in brightness mode 100 ms after it is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        air = new Air();
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

        @Test
    public void theDelayedOffTimersSendTheirSeconds() throws Exception {
        int[] timers = {R.id.tv_timer_10, R.id.tv_timer_30, R.id.tv_timer_60, R.id.tv_timer_120, R.id.tv_timer_240, R.id.tv_timer_480};
        String[] seconds = {"025800", "070800", "0E1000", "1C2000", "384000", "708000"};
        for (int i = 0; i < timers.length; i++) {
            tap(timers[i]);
            air.expect(0x10, 0x1A, seconds[i]);
        }
    }

    @Test
    public void colourTemperatureSplitsAt4700K() throws Exception {
        tap(R.id.rbtn_cct);
        int[] arc = {0, 25, 50, 75, 100};
        String[] whiteYellow = {"0080", "4080", "8080", "8040", "8000"};
        for (int i = 0; i < arc.length; i++) {
            ArcFinger.release(dialog.findViewById(R.id.seekArc), arc[i]);
            air.expect(0x10, 0x0D, whiteYellow[i]);
            Air.pass(350);
        }
    }
}
