package cn.jaldano.simpleblesdk.activity.bleswitch;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four-channel switch screen, opened from the switch's row in its group. */
@RunWith(RobolectricTestRunner.class)
public class BleSwitchActivityTest {
    private static final int GROUP = 0x50;
    private final StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes("5E0000B1"));
    private Air air;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        air = new Air();
    }

    /** The switch reports its channels (bit i = channel i). */
    private void report(int channels) {
        Map<String, Integer> state = new HashMap<>();
        state.put("sub", channels);
        // The frame is addressed to the phone's own device and carries 0xB2 and the group, with
        // the channel bits under "sub".
        lamp.advertise(lamp.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), 0xB2, GROUP, state));
        // Idling the main looper lets the app handle the report before the caller reads anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The switch appears, its group's list opens and its row is tapped. */
    private BleSwitchActivity open(int channels) {
        report(channels);
        // The list is opened only after the report, so the switch already has a row, and row 0 is
        // taken as that row.
        SimpleGroupActivity group = Robolectric.buildActivity(SimpleGroupActivity.class, new Intent().putExtra("input_id", GROUP)).setup().get();
        ((ListView) group.findViewById(R.id.lv_group)).getChildAt(0).findViewById(R.id.llayout_item_device).performClick();
        Intent started = shadowOf(group).getNextStartedActivity();
        // Built from the intent the row's tap started, so the screen receives the id the row put
        // there.
        return Robolectric.buildActivity(BleSwitchActivity.class, started).setup().get();
    }

    private static boolean shownOn(BleSwitchActivity screen, int id) {
        ImageView image = screen.findViewById(id);
        // A channel counts as on when its image was made from the switch-on drawable.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.ic_tough_switch_on_256px;
    }

    @Test
    public void imagesShowTheChannelsToggleThemAndRedrawWhenTheSwitchReports() throws Exception {
        // The flag is static, so it is set at the start of the test rather than left to an earlier
        // test.
        BaseSimpleBleDevice.setIsUpdateFirst(false);
        // 0b0101 sets bits 0 and 2, so channels 1 and 3 show on and channels 2 and 4 show off.
        BleSwitchActivity screen = open(0b0101);
        assertEquals(View.GONE, screen.findViewById(R.id.llayout_onoff_1).getVisibility());
        assertTrue(shownOn(screen, R.id.iv_tough_s_botton1) && !shownOn(screen, R.id.iv_tough_s_botton2)
                && shownOn(screen, R.id.iv_tough_s_botton3) && !shownOn(screen, R.id.iv_tough_s_botton4));
        screen.findViewById(R.id.iv_tough_s_botton2).performClick();
        // Channel 2 was shown off, so its tap sends 0x0F with the 1-based channel number 02;
        // tapping channel 3, shown on, sends 0x10 with 03.
        air.expect(GROUP, 0x0F, "02");
        screen.findViewById(R.id.iv_tough_s_botton3).performClick();
        air.expect(GROUP, 0x10, "03");
        screen.findViewById(R.id.sim_btn_all_on).performClick();
        // The all-on and all-off buttons share command 0x00 and differ only in the payload, 01
        // against 00.
        air.expect(GROUP, 0x00, "01");
        screen.findViewById(R.id.sim_btn_all_off).performClick();
        air.expect(GROUP, 0x00, "00");

        // 0b1010 sets bits 1 and 3: the images flip to channels 2 and 4 on without the screen
        // being reopened.
        report(0b1010);
        assertTrue(!shownOn(screen, R.id.iv_tough_s_botton1) && shownOn(screen, R.id.iv_tough_s_botton2)
                && !shownOn(screen, R.id.iv_tough_s_botton3) && shownOn(screen, R.id.iv_tough_s_botton4));
    }

    @Test
    public void withUpdateFirstTheOnOffPairsSetEachChannel() throws Exception {
        BaseSimpleBleDevice.setIsUpdateFirst(true);
        BleSwitchActivity screen = open(0);
        // With the flag true the image toggles are hidden and the on/off pairs are used instead.
        assertEquals(View.GONE, screen.findViewById(R.id.llayout_button_1).getVisibility());
        screen.findViewById(R.id.onoff_btn_4).findViewById(R.id.tv_control_on).performClick();
        // The on key of pair 4 sends 0x0F with 04, like the tap on an off channel above; the off
        // key of pair 1 sends 0x10 with 01.
        air.expect(GROUP, 0x0F, "04");
        screen.findViewById(R.id.onoff_btn_1).findViewById(R.id.tv_control_off).performClick();
        air.expect(GROUP, 0x10, "01");
    }

    @Test
    public void anUnknownSwitchClosesTheScreenWithAToast() {
        // No report has made 0x0E0000B9 known, so the screen finds no switch while it is being
        // created.
        BleSwitchActivity screen = Robolectric.buildActivity(BleSwitchActivity.class, new Intent().putExtra("INPUT_ID", 0x0E0000B9)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRotatedScreenLetsGoOfItsObserver() {
        // open() has already built one screen; a second is built from its intent, so the count
        // below includes both before the rotation.
        ActivityController<BleSwitchActivity> screen = Robolectric.buildActivity(BleSwitchActivity.class, open(0b0001).getIntent()).setup();
        int observers = AppObservable.getInstance().countObservers();
        screen.recreate();
        // recreate() destroys and rebuilds the screen; an equal count means the old instance
        // removed its observer when the new one added its own.
        assertEquals(observers, AppObservable.getInstance().countObservers());
    }
}
