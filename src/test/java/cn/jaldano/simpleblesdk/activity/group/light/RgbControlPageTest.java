/*
 * Robolectric tests for the light page of a group control dialog. setUp opens the dialog from the
 * home screen's group grid and lets it settle. Each test then taps views or drags the seek arc
 * through ArcFinger, and checks the commands broadcast to group 0x10 with an Air instance,
 * matching each by command byte and hex payload. tap clicks and then advances the main looper 300
 * ms; press clicks and expects the command with no looper time in between.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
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

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The light page of a group's control dialog (opened from home row 1, group 16). */
@RunWith(RobolectricTestRunner.class)
public class RgbControlPageTest {
    private Dialog dialog;
    private Air air;

    @Before
    public void setUp() {
        // Bluetooth is reported on before the home screen is built, so the app starts as it would
        // with the adapter enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // Built from the package's own launch intent and taken through setup(), so the home screen
        // is created, started and resumed as from the launcher.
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

    /** Taps the view and expects its command to the group. */
    private void press(int id, int cmd, String payload) throws InterruptedException {
        dialog.findViewById(id).performClick();
        // No looper time passes between the click and the check, which is what shows that a
        // button's command goes out at once.
        air.expect(0x10, cmd, payload);
    }

    @Test
    public void draggingTheArcSendsItsLatestValueAfter300msThenTheReleaseAndTheButtonsAtOnce() throws Exception {
        View arc = dialog.findViewById(R.id.seekArc);
        tap(R.id.rbtn_cct);
        ArcFinger.drag(arc, 10, 30, 50);
        // 200 ms into the drag, nothing on command 0x0D has gone out yet.
        Air.pass(200);
        assertFalse(air.heard(0x0D));
        Air.pass(1000);
        // The payloads of the earlier drag positions never go out; only the latest one does.
        assertFalse(air.heard(0x0D, "1980") || air.heard(0x0D, "4C80"));
        air.expect(0x10, 0x0D, "8080");
        // Waiting 350 ms lets the 300 ms since the last send run out before the release.
        Air.pass(350);
        ArcFinger.release(arc, 100);
        air.expect(0x10, 0x0D, "8000");
        tap(R.id.rbtn_bright);
        Air.pass(350);
        ArcFinger.release(arc, 100);
        air.expect(0x10, 0x08, "03EB");
        // A lift that comes after the press was sent sends its value once more; each send takes
        // the place of what is queued, so the buttons wait for it.
        Air.pass(350);
        press(R.id.tv_control_cct_all, 0x80, "AAAA");
        tap(R.id.rbtn_rgb);
        Air.pass(350);
        ArcFinger.release(arc, 30);
        // In colour mode the same kind of release sends command 0x16 instead.
        air.expect(0x10, 0x16, "99FF00");
        int[] buttons = {R.id.tv_control_rgb_breath, R.id.tv_control_rgb_jump, R.id.tv_control_cct_all, R.id.tv_control_cct_on,
                R.id.tv_control_cct_off, R.id.tv_control_cct_white, R.id.tv_control_cct_yellow, R.id.tv_control_cct_night,
                R.id.tv_control_aux_one, R.id.tv_control_aux_one_off, R.id.tv_control_aux_two, R.id.tv_control_aux_two_off};
        // The three arrays are read by index, so each button's command and payload must stay at
        // the same position as the button.
        int[] cmds = {0x11, 0x20, 0x16, 0x00, 0x01, 0x0D, 0x0D, 0x12, 0x0F, 0x10, 0x0F, 0x10};
        String[] payloads = {"01", "01", "FFFFFF", "01", "AA", "8000", "0080", "AAAA", "01", "01", "02", "02"};
        for (int i = 0; i < buttons.length; i++) {
            press(buttons[i], cmds[i], payloads[i]);
        }
    }

    @Test
    public void aReleaseRightAfterASendStillReachesTheGroup() throws Exception {
        tap(R.id.rbtn_cct);
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 100);
        air.expect(0x10, 0x0D, "8000");
        // The second release follows the first send with no time passing, inside the 300 ms
        // window, and is still expected to go out.
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 0);
        air.expect(0x10, 0x0D, "0080");
    }

    @Test
    public void theDelayedOffTimersSendTheirSeconds() throws Exception {
        int[] timers = {R.id.tv_timer_5, R.id.tv_timer_10, R.id.tv_timer_30, R.id.tv_timer_60, R.id.tv_timer_120, R.id.tv_timer_240, R.id.tv_timer_480};
        String[] seconds = {"012C00", "025800", "070800", "0E1000", "1C2000", "384000", "708000"};
        for (int i = 0; i < timers.length; i++) {
            // tap leaves 300 ms for each timer before its command is checked.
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
            // 350 ms between positions keeps each release out of the previous send's 300 ms
            // window.
            Air.pass(350);
        }
    }
}
