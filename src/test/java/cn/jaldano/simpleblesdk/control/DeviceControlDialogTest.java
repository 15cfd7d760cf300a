/*
 * Opens the arc control dialog for a paired lamp of group 0xD0 and checks what arc releases and
 * buttons send. HomeActivity starts, and a lamp with the phone's id as owner advertises into group
 * 0xD0. The group's screen then opens and its first row is tapped. ArcFinger turns a 0..100 value
 * into a touch on the ring.
 */
package cn.jaldano.simpleblesdk.control;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.start.StandInLamp;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.robolectric.Shadows.shadowOf;

/** The arc control dialog of a paired lamp's row (KEY_REFRESH_RIGHT_NOW off, the default). */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlDialogTest {
    /**
     * Made after the screens are up, just before the row tap, so only commands after that point
     * are expected.
     */
    private Air air;

    /** A lamp of group D0 appears, the group's screen opens and the lamp's row is tapped. */
    private DeviceControlDialog open() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes("3C0000D1"));
        // The owner is the phone's id, so the lamp is paired; its type is 0x08.
        lamp.advertise(lamp.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), 0x08, 0xD0, new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
        SimpleGroupActivity group = Robolectric.buildActivity(SimpleGroupActivity.class, new Intent().putExtra("input_id", 0xD0)).setup().get();
        air = new Air();
        ((ListView) group.findViewById(R.id.lv_group)).getChildAt(0).findViewById(R.id.llayout_item_device).performClick();
        DeviceControlDialog dialog = (DeviceControlDialog) ShadowDialog.getLatestDialog();
        // Runs 100 ms of posted main-looper work before the test touches the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return dialog;
    }

    @Test
    public void theArcSendsWhenReleasedAndTheButtonsAtOnce() throws Exception {
        DeviceControlDialog dialog = open();
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 0);
        // The arc at 0 sends 0005 and at 100 sends 03E8, that is 5 and 1000.
        air.expect(0xD0, 0x08, "0005");
        // 450 ms pass between releases here; the second test leaves none.
        Air.pass(450);
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 100);
        air.expect(0xD0, 0x08, "03E8");
        Air.pass(450);
        dialog.findViewById(R.id.rbtn_cct).performClick();
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 100);
        // In CCT mode the full arc sends 8000 with command 0x0D.
        air.expect(0xD0, 0x0D, "8000");
        Air.pass(450);
        dialog.findViewById(R.id.rbtn_rgb).performClick();
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 30);
        // Value 30 in RGB mode sends colour 99FF00 with command 0x16.
        air.expect(0xD0, 0x16, "99FF00");
        dialog.findViewById(R.id.tv_control_rgb_breath).performClick();
        air.expect(0xD0, 0x11, "01");
        dialog.findViewById(R.id.tv_control_cct_all).performClick();
        air.expect(0xD0, 0x16, "FFFFFF");
        dialog.findViewById(R.id.tv_control_aux_two_off).performClick();
        air.expect(0xD0, 0x10, "02");
    }

    @Test
    public void aSecondReleaseRightAfterASendStillReachesTheLamp() throws Exception {
        DeviceControlDialog dialog = open();
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 0);
        air.expect(0xD0, 0x08, "0005");
        // Released with no time passed since the first send, and still expected to send 03E8.
        ArcFinger.release(dialog.findViewById(R.id.seekArc), 100);
        air.expect(0xD0, 0x08, "03E8");
    }
}
