package cn.jaldano.simpleblesdk.activity.group;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.start.StandInLamp;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.control.LightControlDialog;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One group's device list (with KEY_REFRESH_RIGHT_NOW on) and pairing a light into the group. */
@RunWith(RobolectricTestRunner.class)
public class SimpleGroupActivityTest {
    /**
     * The group every lamp advertises into and the screen opens for; commands are expected on this
     * group.
     */
    private static final int GROUP = 0xC0;
    private Air air;
    private SimpleGroupActivity screen;

    @Before
    public void setUp() {
        // Cleared before the home screen is built, so every test starts with the flag off.
        BaseSimpleBleDevice.setIsUpdateFirst(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        air = new Air();
    }

    /** Lamps of this group appear, then the group's screen opens. */
    private void open(String... macs) {
        for (String mac : macs) {
            StandInLamp lamp = new StandInLamp(HexUtil.hexToBytes(mac));
            // Each lamp advertises a frame carrying the phone's MAC, 0x01 and the group. The
            // looper is drained so the app records that lamp before the next one.
            lamp.advertise(lamp.frame(SimpleBleSdk.getInstance().getPhoneMacDevice(), 0x01, GROUP, new HashMap<>()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen = Robolectric.buildActivity(SimpleGroupActivity.class, new Intent().putExtra("input_id", GROUP)).setup().get();
    }

    private View row(int index, int id) {
        // Reads a view inside a laid-out row of the device list, so index must be a visible row.
        return ((ListView) screen.findViewById(R.id.lv_group)).getChildAt(index).findViewById(id);
    }

    /** A tap, then the screen settles as it does between a user's taps. */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsToggleAndSwitchTheirLampAndTheGroupRowOpensItsDialog() throws Exception {
        open("2B0000C1");
        // The row icon sends 0x01 with AA and the on button 0x00 with 01, both to the group; the
        // group row above the list opens the light control dialog.
        row(0, R.id.iv_item_icon).performClick();
        air.expect(GROUP, 0x01, "AA");
        row(0, R.id.btn_simble_on).performClick();
        air.expect(GROUP, 0x00, "01");
        screen.findViewById(R.id.llayout_item_device).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LightControlDialog);
    }

    @Test
    public void renameKeepsTwoToTwentyCharactersUnderTheMac() {
        open("2B0000C2");
        // With one character OK stays disabled; Kitchen is stored under name: plus the MAC and
        // shown in the row.
        row(0, R.id.btnReName).performClick();
        dialog().getInputEditText().setText("K");
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog().getInputEditText().setText("Kitchen");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen", ConfigStore.getInstance().getString("name:2B0000C2"));
        assertEquals("Kitchen", ((TextView) row(0, R.id.tv_item_name)).getText().toString());
    }

    @Test
    public void editModeSelectsAllAndDeletesTheSelectedLamps() throws Exception {
        open("2B0000C3", "2B0000C4");
        // Edit mode, select all, delete and confirm each let the looper settle before the next
        // tap.
        tap(screen.findViewById(R.id.sim_menu_edit));
        tap(screen.findViewById(R.id.iv_select_group));
        tap(screen.findViewById(R.id.tv_group_delete));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        air.expect(GROUP, 0xFA, "AA");
        // After 2.8 s the lamps are gone from the device store, from the database rows with either
        // MAC, and from the list.
        Air.pass(2800);
        assertNull(SimbleManager.getInstance().getDeviceStore().getItem(0x0B0000C3));
        assertNull(SimbleManager.getInstance().getDeviceStore().getItem(0x0B0000C4));
        assertEquals(0, SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao().queryBuilder()
                .where(SimpleDevoceDbBeanDao.Properties.mac.in("2B0000C3", "2B0000C4")).count());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_group)).getAdapter().getCount());
    }

    @Test
    public void pullingTheListDownAsksTheLampsForTheirState() throws Exception {
        open("2B0000C5");
        View list = screen.findViewById(R.id.sim_group_ptrllout);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Drags from 10 px inside the pull layout down to 450 px, in 50 px steps, which is
        // expected to broadcast 0xF7 to the group.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        for (int y = 50; y <= 450; y += 50) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 450, 0));
        air.expect(GROUP, 0xF7, "AA");
    }

    @Test
    public void theAddButtonPairsALightUntilItFlashes() throws Exception {
        open("2B0000C5");
        // The add button is the first child of the floating button group.
        View add = ((android.view.ViewGroup) screen.findViewById(R.id.fab_group_add)).getChildAt(0);
        add.performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming broadcasts 0x00 with 01 to the group; the next dialog's positive button must
        // read yes.
        air.expect(GROUP, 0x00, "01");
        Button yes = dialog().getActionButton(DialogAction.POSITIVE);
        assertEquals(screen.getString(R.string.sim_yes), yes.getText().toString());
        yes.performClick();
        // Yes broadcasts 0xF7 to group 0x00; 700 ms later Air must no longer report group 0x00 as
        // heard.
        air.expect(0x00, 0xF7, "AA");
        Air.pass(700);
        assertFalse(air.heard(0x00));
    }

    @Test
    public void aClosedScreenNoLongerObservesTheApp() {
        open("2B0000C6");
        // Building and destroying a second screen must leave the observer count where it was.
        int observers = AppObservable.getInstance().countObservers();
        Robolectric.buildActivity(SimpleGroupActivity.class, new Intent().putExtra("input_id", GROUP)).setup().pause().stop().destroy();
        assertEquals(observers, AppObservable.getInstance().countObservers());
    }
}
