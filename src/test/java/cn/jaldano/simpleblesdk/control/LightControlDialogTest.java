/*
 * Opens a group's slider control dialog from the group row of group 0xE0's screen and checks three
 * things. The bars, radios and colour buttons send their commands. A move sent while the finger
 * stays down still gets through. Dismissing the dialog removes the observer it added. open() turns
 * off the update-first flag, starts HomeActivity with Bluetooth on and has a lamp advertise into
 * group 0xE0.
 */
package cn.jaldano.simpleblesdk.control;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.start.StandInLamp;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The slider control dialog of a group (KEY_REFRESH_RIGHT_NOW on), from the group row of its screen. */
@RunWith(RobolectricTestRunner.class)
public class LightControlDialogTest {

    /** A finger drags the bar to the value and lifts. */
    private static void drag(SeekBar bar, int value) {
        // Calls the listener in a finger's order: start, a change from the user, then stop.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // Set first, so the bar itself holds the value the listener may read.
        bar.setProgress(value);
        l.onProgressChanged(bar, value, true);
        l.onStopTrackingTouch(bar);
    }

    @Test
    public void slidersScenesAndColoursCommandTheGroup() throws Exception {
        SimpleGroupActivity group = open();
        Air air = new Air();
        group.findViewById(R.id.llayout_item_device).performClick();
        LightControlDialog dialog = (LightControlDialog) ShadowDialog.getLatestDialog();
        drag(dialog.findViewById(R.id.light_child_lbar), 500);
        // Bar value 500 is sent as 01F9, which is 505; 800 later becomes 0325, which is 805, so
        // five is added.
        air.expect(0xE0, 0x08, "01F9");
        drag(dialog.findViewById(R.id.light_child_cbar), 300);
        air.expect(0xE0, 0x0D, "8016");
        dialog.findViewById(R.id.rbtn_yellow_light).performClick();
        // The yellow radio sends 0080 on command 0x0D, the same command as the cbar drag.
        air.expect(0xE0, 0x0D, "0080");
        dialog.findViewById(R.id.rb_color_2).performClick();
        air.expect(0xE0, 0x16, "00FF00");
        dialog.findViewById(R.id.rb_hopping_mode).performClick();
        air.expect(0xE0, 0x20, "01");
    }

    /** A lamp of group E0 appears and the group's screen opens. */
    private static SimpleGroupActivity open() {
        // A static flag, set before any screen is built so it holds from the first frame.
        BaseSimpleBleDevice.setIsUpdateFirst(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes("3C0000E1"));
        lamp.advertise(lamp.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), 0x08, 0xE0, new HashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SimpleGroupActivity.class, new Intent().putExtra("input_id", 0xE0)).setup().get();
    }

    @Test
    public void aMoveRightAfterASendReachesTheLampWhileTheFingerRests() throws Exception {
        // Air is made before the screens here, unlike in the first test.
        Air air = new Air();
        open().findViewById(R.id.llayout_item_device).performClick();
        SeekBar bar = ((LightControlDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.light_child_lbar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // No stop is sent: the finger stays down through both moves.
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, 500, true);
        air.expect(0xE0, 0x08, "01F9");
        // Comes right after the 500 send with no time passing.
        l.onProgressChanged(bar, 800, true);
        air.expect(0xE0, 0x08, "0325");
    }

    @Test
    public void aDismissedDialogNoLongerObservesTheApp() {
        SimpleGroupActivity group = open();
        // Counted after the screens are up, so only the dialog's own observer should come and go.
        int observers = AppObservable.getInstance().countObservers();
        group.findViewById(R.id.llayout_item_device).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(observers, AppObservable.getInstance().countObservers());
    }
}
