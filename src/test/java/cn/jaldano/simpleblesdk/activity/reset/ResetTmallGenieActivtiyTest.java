/*
 * Robolectric tests of the three-step reset wizard opened from the home screen's menu. open clicks
 * the menu item and builds the wizard from the intent it started. answer taps a button of the
 * latest dialog and gives the next dialog its 100 ms, and ticked reads a step's state icon from
 * the list adapter. The tests walk the "not sure", "no" and "yes" answers to the first question
 * and check the ticks, the dialogs that follow and the commands heard by Air. They also check that
 * the repeated unpair command stops when the step button is pressed or the wizard is left.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.control.DeviceControlDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wizard that clears a smart speaker's binding from the lamps, from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ResetTmallGenieActivtiyTest {
    private Application app;
    private HomeActivity home;
    private Air air;

    @Before
    public void setUp() {
        // Step 3's button pulses for ever: frames come only as the clock passes.
        ShadowChoreographer.setPaused(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        air = new Air();
    }

    private ResetTmallGenieActivtiy open() {
        shadowOf(home).clickMenuItem(R.id.sim_menu_reset);
        // The wizard is built from the intent the menu click started, so it gets whatever the home
        // screen put in that intent.
        return Robolectric.buildActivity(ResetTmallGenieActivtiy.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Taps a button of the dialog shown last; a control dialog takes taps 100 ms after it opens. */
    private static void answer(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean ticked(ResetTmallGenieActivtiy wizard, int step) {
        ListView list = wizard.findViewById(R.id.sim_lv_reset);
        // A fresh row view is made for the step on each call, so it reflects the adapter's current
        // state.
        ImageView state = list.getAdapter().getView(step, null, list).findViewById(R.id.sim_item_iv_state);
        return shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.base_ic_device_select;
    }

    @Test
    public void notSureLetsTheUserTryALampThenConfirmAndUnpairUntilTapped() throws Exception {
        ResetTmallGenieActivtiy wizard = open();
        assertEquals(3, ((ListView) wizard.findViewById(R.id.sim_lv_reset)).getAdapter().getCount());
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(wizard.getString(R.string.sim_reset_step_1_not_sure), question.getActionButton(DialogAction.NEGATIVE).getText().toString());
        answer(DialogAction.NEGATIVE);
        DeviceControlDialog control = (DeviceControlDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, control.findViewById(R.id.sim_ll_other_bottom).getVisibility());
        control.findViewById(R.id.sim_tv_can_control).performClick();
        // Saying the lamp can be controlled ticks only the first step.
        assertTrue(ticked(wizard, 0) && !ticked(wizard, 1));

        answer(DialogAction.POSITIVE);
        assertTrue(ticked(wizard, 1));
        Button step = wizard.findViewById(R.id.sim_btn_step);
        assertEquals(View.VISIBLE, step.getVisibility());
        // The unpair command is expected to repeat until the step button stops it.
        air.expectRepeated(0x00, 0x01, "AAAAAA");
        step.performClick();
        assertEquals(wizard.getString(R.string.sim_reset_success), step.getText().toString());
        assertTrue(ticked(wizard, 2));
        assertTrue(air.stopped(0x01));
        // Once the button reads success, a second press finishes the wizard.
        step.performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void noAndCannotControlPairALampInTheAllLampsGroup() throws Exception {
        ResetTmallGenieActivtiy wizard = open();
        // "No" and then the positive button of the next dialog lead to the pair command for group
        // 0x00.
        answer(DialogAction.NEUTRAL);
        answer(DialogAction.POSITIVE);
        air.expect(0x00, 0x00, "01");
        answer(DialogAction.POSITIVE);
        assertTrue(ticked(wizard, 0));
        assertEquals(wizard.getString(R.string.sim_reset_step_2_ok),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getText().toString());

        // A second wizard, opened from the same home screen, takes the cannot-control path: it
        // opens the pair-device dialog and stays open.
        ResetTmallGenieActivtiy again = open();
        answer(DialogAction.NEGATIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.sim_tv_cannot_control).performClick();
        assertEquals(again.getString(R.string.sim_pair_device), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertFalse(again.isFinishing());
    }

    @Test
    public void yesGoesStraightOnAndLeavingStopsTheUnpairing() throws Exception {
        ResetTmallGenieActivtiy wizard = open();
        answer(DialogAction.POSITIVE);
        assertTrue(ticked(wizard, 0));
        answer(DialogAction.POSITIVE);
        air.expect(0x00, 0x01, "AAAAAA");
        // Leaving by the up button both finishes the wizard and stops the repeating unpair.
        shadowOf(wizard).clickMenuItem(android.R.id.home);
        assertTrue(wizard.isFinishing());
        assertTrue(air.stopped(0x01));
    }
}
