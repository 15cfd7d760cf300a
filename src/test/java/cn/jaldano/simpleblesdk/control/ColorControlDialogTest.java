/*
 * Opens the control screen of group 16 (0x10), taps its "more" button and checks the command each
 * dialog control puts on the air. Each command is given as group, command byte and payload hex.
 * The Air object is made only after the screen is set up, and each expect follows the action that
 * should cause it.
 */
package cn.jaldano.simpleblesdk.control;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity2;
import cn.jaldano.simpleblesdk.broadcast.Air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "more" dialog of a group's control screen: colour bars, scenes, the scene cycle and the fan. */
@RunWith(RobolectricTestRunner.class)
public class ColorControlDialogTest {
    /**
     * Made anew by every open(), so each test starts with a fresh one.
     */
    private Air air;

    /** Group 16's control screen opens and its "more" button is tapped. */
    private ColorControlDialog open() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        NewSimpleGroupActivity2 screen = Robolectric.buildActivity(NewSimpleGroupActivity2.class, new Intent().putExtra("input_id", 16)).setup().get();
        air = new Air();
        screen.findViewById(R.id.iv_more_fun).performClick();
        // The dialog opened by the tap; the cast fails if anything else was shown last.
        ColorControlDialog dialog = (ColorControlDialog) ShadowDialog.getLatestDialog();
        return dialog;
    }

    @Test
    public void coloursScenesAndTheFanCommandTheGroup() throws Exception {
        ColorControlDialog dialog = open();
        SeekBar red = dialog.findViewById(R.id.sb_red_bar);
        red.setProgress(255);
        // setProgress alone reports fromUser as false, so the listener is also called by hand, as
        // if a finger moved the bar to 255.
        shadowOf(red).getOnSeekBarChangeListener().onProgressChanged(red, 255, true);
        air.expect(0x10, 0x16, "FF0000");
        dialog.findViewById(R.id.btn_scene_3).performClick();
        air.expect(0x10, 0x0E, "02AAAA");
        dialog.findViewById(R.id.btn_scene_3).performLongClick();
        // The long press sends command 0x8E, which is the scene command 0x0E with its top bit set,
        // with the same payload.
        air.expect(0x10, 0x8E, "02AAAA");
        Button cycle = dialog.findViewById(R.id.btn_scene_change);
        cycle.performClick();
        air.expect(0x10, 0x0E, "00AAAA");
        // After the cycle sent scene 00, the stored scene index for group 16 is 1.
        assertEquals(1, ConfigStore.getInstance().getInt("MoreFunControlDialogScene:16"));
        dialog.findViewById(R.id.btn_fan_mid).performClick();
        air.expect(0x10, 0x21, "02AAAA");
        dialog.findViewById(R.id.btn_fan_time_60).performClick();
        // 0x000E10 is 3600: sixty minutes in seconds.
        air.expect(0x10, 0x22, "000E10");
        dialog.findViewById(R.id.btn_fan_unpair).performClick();
        air.expect(0x10, 0x27, "02");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBarReleasedRightAfterASendStillSendsTheLastColour() throws Exception {
        ColorControlDialog dialog = open();
        SeekBar red = dialog.findViewById(R.id.sb_red_bar);
        // Red is sent at once with no finger events, so the green release below follows a send
        // with no time passing.
        red.setProgress(255);
        air.expect(0x10, 0x16, "FF0000");
        SeekBar green = dialog.findViewById(R.id.sb_green_bar);
        green.setProgress(255);
        shadowOf(green).getOnSeekBarChangeListener().onStopTrackingTouch(green);
        // The release sends both bars together: red from before and the new green.
        air.expect(0x10, 0x16, "FFFF00");
    }
}
