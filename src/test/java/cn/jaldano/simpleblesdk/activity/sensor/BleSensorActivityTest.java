/*
 * Robolectric tests of the motion sensor screen. setUp starts the app, has a StandInLamp sensor in
 * group 0x70 advertise its delay, sensitivity and light values, then opens the group screen and
 * follows the click on its first row into the sensor screen. The tests change the settings and
 * check for one 0x31 command, and run the pair and clear loops. They also read reported values
 * into the screen, enforce the 1 to 3600 s range of a typed delay, and check that a recreated
 * screen leaves no loop or extra observer behind.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.start.StandInLamp;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The motion sensor's screen, opened from the sensor's row in its group. */
@RunWith(RobolectricTestRunner.class)
public class BleSensorActivityTest {
    private static final int GROUP = 0x70;
    /**
     * Built once per test instance; its address is given as hex, and report makes it advertise
     * frames to this phone.
     */
    private final StandInLamp sensor = new StandInLamp(HexUtil.hexToBytes("7E0000C1"));
    private Air air;
    private BleSensorActivity screen;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The first report comes before the group screen is built; that screen's first row is the
        // one clicked below.
        report(300, 500, 5);
        SimpleGroupActivity group = Robolectric.buildActivity(SimpleGroupActivity.class, new Intent().putExtra("input_id", GROUP)).setup().get();
        ((ListView) group.findViewById(R.id.lv_group)).getChildAt(0).findViewById(R.id.llayout_item_device).performClick();
        screen = Robolectric.buildActivity(BleSensorActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
        air = new Air();
    }

    /** The sensor reports its delay (s), sensitivity and light scene. */
    private void report(int time, int sens, int light) {
        Map<String, Integer> state = new HashMap<>();
        state.put("time", time);
        state.put("sens", sens);
        state.put("light", light);
        // The frame is addressed to this phone's MAC, with type 0xB9 and the group; idling the
        // main looper lets the app handle it before the caller checks the screen.
        sensor.advertise(sensor.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), 0xB9, GROUP, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        // Each tap leaves 100 ms before the next step.
        Air.pass(100);
    }

    private String shown() {
        return ((TextView) screen.findViewById(R.id.sim_tv_switch_time_vaule)).getText().toString();
    }

    private boolean checked(int id) {
        return ((RadioButton) screen.findViewById(id)).isChecked();
    }

    /** Types the delay into its dialog and confirms. */
    private void type(String seconds) {
        screen.findViewById(R.id.sim_tv_switch_time_vaule).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(seconds);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesGoOutTogetherAndPairAndClearRepeatUntilPressedAgain() throws Exception {
        tap(R.id.rbtn_light_time_15);
        tap(R.id.rbtn_light_infrine_0);
        screen.findViewById(R.id.rbtn_light_night).performClick();
        // Two taps of 100 ms each and a third click have gone by, and nothing on 0x31 has been
        // heard yet; the three changes then arrive in one command.
        assertFalse(air.heard(0x31));
        air.expect(GROUP, 0x31, "0F00E80303");

        Button pair = screen.findViewById(R.id.sim_btn_pair);
        Button clear = screen.findViewById(R.id.sim_btn_unpair);
        pair.performClick();
        // While pairing repeats, clear is disabled; pressing pair again stops the loop.
        assertFalse(clear.isEnabled());
        air.expectRepeated(GROUP, 0x00, "01");
        pair.performClick();
        assertTrue(air.stopped(0x00));
        clear.performClick();
        // Clearing works the same way: pair is disabled until the loop is stopped, and is enabled
        // again afterwards.
        assertFalse(pair.isEnabled());
        air.expectRepeated(GROUP, 0x00, "00");
        clear.performClick();
        assertTrue(air.stopped(0x00));
        assertTrue(pair.isEnabled());
    }

    @Test
    public void theScreenShowsWhatTheSensorReportsLowByteFirst() {
        // The setUp report of 300, 500 and 5 shows as 300 and checks the 50 sensitivity and mid
        // light buttons.
        assertEquals("300", shown());
        assertTrue(checked(R.id.rbtn_light_infrine_50) && checked(R.id.rbtn_light_mid));
        report(600, 1000, 9);
        assertEquals("600", shown());
        assertTrue(checked(R.id.rbtn_light_time_600) && checked(R.id.rbtn_light_infrine_0) && checked(R.id.rbtn_light_all));
    }

    @Test
    public void aTypedDelayIsTakenFromOneTo3600Seconds() throws Exception {
        type("0");
        // 0 and 3601 fall outside the range and get one toast; a value that is not a number gets
        // another.
        assertEquals(screen.getString(R.string.sim_hint_not_right_time), ShadowToast.getTextOfLatestToast());
        type("3601");
        assertEquals(screen.getString(R.string.sim_hint_not_right_time), ShadowToast.getTextOfLatestToast());
        type("12x");
        assertEquals(screen.getString(R.string.sim_tv_infire_re_input), ShadowToast.getTextOfLatestToast());
        assertEquals("300", shown());
        Air.pass(400);
        // The refused inputs leave the shown delay at 300 and send nothing.
        assertFalse(air.heard(0x31));
        // 3600 and 1 are the two ends of the accepted range, and each one is sent.
        type("3600");
        assertEquals("3600", shown());
        air.expect(GROUP, 0x31, "100EF40105");
        type("1");
        air.expect(GROUP, 0x31, "0100F40105");
    }

    @Test
    public void aRotatedScreenEndsItsPairLoopAndLetsGoOfItsObserver() {
        ActivityController<BleSensorActivity> rotated = Robolectric.buildActivity(BleSensorActivity.class, screen.getIntent()).setup();
        BleSensorActivity old = rotated.get();
        old.findViewById(R.id.sim_btn_pair).performClick();
        // The observer count is taken after the pair loop has started; recreating must leave it
        // unchanged and remove message 1 from the old screen's handler.
        int observers = AppObservable.getInstance().countObservers();
        rotated.recreate();
        assertEquals(observers, AppObservable.getInstance().countObservers());
        assertFalse(old.handler.hasMessages(1));
    }
}
