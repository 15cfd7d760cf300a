package cn.calvito.simble.activity.home;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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

import java.time.Duration;

import cn.calvito.simble.Air;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.Screens;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Air air;

    @Before
    public void listen() throws Exception {
        cn.calvito.simble.start.StandInServer.start();
        air = new Air();
    }

    /**
     * Asserting the launcher intent's component first makes the test fail if the manifest stops
     * launching HomeActivity, rather than testing a screen the app never opens.
     */
    private HomeActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    /**
     * Asks the adapter for a freshly built row view (no recycled view), so callers see the row's
     * current state and must call this again after any change.
     */
    private static View row(HomeActivity home, int position) {
        GridView grid = home.findViewById(R.id.lv_group_pager);
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Idles the main looper first so a dialog posted by a click is actually shown. It then scans
     * newest to oldest, returning the topmost MaterialDialog still showing, or null if there is
     * none.
     */
    private static MaterialDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()) {
                return (MaterialDialog) shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void startUpWritesTheSevenDefaultAreasAndReadsThemBack() {
        HomeActivity home = start();
        GridView grid = home.findViewById(R.id.lv_group_pager);
        assertEquals(7, grid.getAdapter().getCount());
        assertEquals("分组1", ((BaseGroup) grid.getAdapter().getItem(1)).getName());
        assertEquals(7, SimpleBleSdk.getInstance().getGroupList().size());
        SimpleGroupDbBean row = SimpleBleSdk.getInstance().getGroupDbById(96);
        row.setName("客厅");
        SimpleBleSdk.getInstance().getDaoSession().getSimpleGroupDbBeanDao().update(row);
        SimpleBleSdk.getInstance().changeModeAndData();
        assertEquals("客厅", ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(96)).getName());
        assertEquals(7, SimbleManager.getInstance().getGroupStore().size());
    }

    @Test
    public void rowButtonsSendTheGroupCommand() throws Exception {
        HomeActivity home = start();
        row(home, 1).findViewById(R.id.btn_simble_on).performClick();
        byte[] on = air.next(0x00);
        assertEquals(0x10, on[6]);
        assertArrayEquals(new byte[]{0x01, (byte) 0xAA}, Air.payload(on));
        assertArrayEquals(SimpleBleSdk.getInstance().getPhoneMacDevice(), new byte[]{on[1], on[2], on[3], on[4]});
        row(home, 1).findViewById(R.id.btn_simble_off).performClick();
        assertArrayEquals(new byte[]{(byte) 0xAA}, Air.payload(air.next(0x01)));
    }

    @Test
    public void addingAnAreaTakesTheFirstFreeSlotAndTheMenuHidesWhenAllAreTaken() {
        HomeActivity home = start();
        View fab = home.findViewById(R.id.multiple_actions_down);
        for (int area = 7; area <= 16; area++) {
            ((android.view.ViewGroup) fab).getChildAt(0).performClick();
            MaterialDialog dialog = dialog();
            dialog.getInputEditText().setText("");
            assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
            dialog.getInputEditText().setText("很长很长很长很长的区域名字");
            assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
            dialog.getInputEditText().setText("区域" + area);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("区域7", ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(112)).getName());
        assertNotNull(SimpleBleSdk.getInstance().getGroupDbById(240));
        assertEquals(16, ((GridView) home.findViewById(R.id.lv_group_pager)).getAdapter().getCount());
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void longPressRenamesOrDeletesAnArea() throws Exception {
        HomeActivity home = start();
        View row = row(home, 2);
        row.findViewById(R.id.sim_llayout_item_device).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog rename = dialog();
        rename.getInputEditText().setText("厨房");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("厨房", SimpleBleSdk.getInstance().getGroupDbById(32).getName());
        assertEquals("厨房", ((TextView) row(home, 2).findViewById(R.id.tv_item_name)).getText().toString());

        row(home, 2).findViewById(R.id.sim_llayout_item_device).performLongClick();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        byte[] delete = air.next(0xFA);
        assertEquals(0x20, delete[6]);
        // The removal is checked only after idling, since the store and grid update through posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SimbleManager.getInstance().getGroupStore().getItem(32));
        assertNull(SimpleBleSdk.getInstance().getGroupDbById(32));
        assertEquals(6, ((GridView) home.findViewById(R.id.lv_group_pager)).getAdapter().getCount());
    }

    @Test
    public void pullToRefreshAsksEveryLampForItsStateAndCloses() throws Exception {
        HomeActivity home = start();
        in.srain.cube.views.ptr.PtrFrameLayout frame = home.findViewById(R.id.fragment_devcies_ptrllout);
        frame.autoRefresh();
        assertTrue(frame.isRefreshing());
        assertArrayEquals(new byte[]{(byte) 0xAA}, Air.payload(air.next(0xF7)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void bluetoothOffAsksToOpenItsSettingsAndLampsAreHeardOnceItIsOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        HomeActivity home = start();
        MaterialDialog dialog = dialog();
        assertEquals(home.getString(R.string.sim_hint_not_open_ble), shadowOf(dialog).getTitle());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.BLUETOOTH_SETTINGS", settings.getAction());
        shadowOf(adapter).setEnabled(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(cn.jaldano.simpleblesdk.broadcast.BroadcastCenter.getInstance().getAdvertiser());
        Screens.lampAppears("A1B2C3D4", 0x01);
        assertEquals(1, SimbleManager.getInstance().getGroupStore().getItem(16).getDevicesList().size());
        assertEquals(1, SimbleManager.getInstance().getGroupStore().getItem(0).getDevicesList().size());
    }

    @Test
    public void aRecreatedHomeLetsGoOfItsObserver() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        int observers = AppObservable.getInstance().countObservers();
        home.recreate();
        assertEquals(observers, AppObservable.getInstance().countObservers());
    }
}
