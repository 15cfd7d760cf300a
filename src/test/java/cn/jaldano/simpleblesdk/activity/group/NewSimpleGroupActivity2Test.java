/*
 * Opens the group control screen the way a user does, by tapping a row on the home grid. It then
 * checks that tabs, pages, the more dialog and the options menu aim their broadcasts at the
 * selected group. open builds the home screen with Bluetooth enabled, reads the intent the tap
 * started, builds that screen from it and creates a new Air listener. press taps a view and waits
 * for Air to hear the expected group, command and payload. Both tests use the screen and air
 * fields, so open must run first.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.broadcast.Air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A home row (KEY_REFRESH_RIGHT_NOW off, the default) opens its group's control screen: tabs, pages, more and menu. */
@RunWith(RobolectricTestRunner.class)
public class NewSimpleGroupActivity2Test {
    private NewSimpleGroupActivity2 screen;
    private Air air;

    /** Taps the home row and opens the screen the tap starts. */
    private void open(int row) {
        // Enabled before the home screen is built, so every screen below starts with the adapter
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((GridView) home.findViewById(R.id.lv_group_pager)).getChildAt(row).findViewById(R.id.sim_llayout_item_device).performClick();
        // The tap only records the start intent; the test checks its target class and then builds
        // the activity itself from that same intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSimpleGroupActivity2.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(NewSimpleGroupActivity2.class, started).setup().get();
        // Advances the main looper by 150 ms so work the screen posts during setup has run before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        air = new Air();
    }

    private void press(int id, int group, int cmd, String payload) throws InterruptedException {
        screen.findViewById(id).performClick();
        air.expect(group, cmd, payload);
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTabChangeMovesThePagesAndMoreToTheNewGroup() throws Exception {
        open(3);
        List<BaseGroup> groups = SimbleManager.getInstance().getGroupsList();
        // One tab per group in the manager's order; home row 3 selects tab 3, titled 分组3, whose
        // commands go to group 0x30.
        assertEquals(groups.size(), screen.tabLayout.getTabCount());
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(groups.get(i).getName(), screen.tabLayout.getTabAt(i).getText().toString());
        }
        assertTrue(screen.tabLayout.getTabAt(3).view.isSelected());
        assertEquals("分组3", screen.getActionBar().getTitle());
        press(R.id.tv_control_cct_on, 0x30, 0x00, "01");

        // Switching to tab 1 retargets both the title and the commands, which now go to group
        // 0x10.
        screen.tabLayout.getTabAt(1).view.performClick();
        assertEquals("分组1", screen.getActionBar().getTitle());
        press(R.id.tv_control_cct_off, 0x10, 0x01, "AA");
        screen.findViewById(R.id.rbtn_fan).performClick();
        // The page change is animated; after 300 ms the pager's scroll offset divided by its width
        // gives page index 1, the fan page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, screen.viewPager.getScrollX() / screen.viewPager.getWidth());
        press(R.id.tv_high_speed, 0x10, 0x21, "03AAAA");
        press(R.id.tv_stop, 0x10, 0x12, "AAAA");
        press(R.id.tv_button_2_off, 0x10, 0x3C, "0002");
        // The more dialog names the group now selected, not the one the screen was opened for.
        screen.findViewById(R.id.iv_more_fun).performClick();
        assertEquals("分组1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_control_name)).getText().toString());
    }

    @Test
    public void theMenuDeletesTheGroupBehindA2sProgressAndPairsALightIntoIt() throws Exception {
        open(1);
        // Opened from home row 1, so the delete targets group 0x10.
        shadowOf(screen).clickMenuItem(R.id.sim_menu_delete_room);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming replaces the prompt with a progress dialog, which must still show when the
        // delete broadcast is heard and be gone two seconds later.
        Dialog progress = dialog();
        assertTrue(progress.isShowing());
        air.expect(0x10, 0xFA, "AA");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());

        // After the delete, the add-room entry's confirmation is heard on the same group as
        // command 0x00 with payload 01.
        shadowOf(screen).clickMenuItem(R.id.sim_menu_add_room);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        air.expect(0x10, 0x00, "01");
    }
}
