/*
 * Opens the single-screen group control directly with an input_id extra. It checks that the tabs,
 * the colour-temperature arc, the preset buttons, the more dialog and the options menu all address
 * the selected group. open builds the screen for a group id. menu idles the looper, then finds the
 * toolbar above the layout to read its menu. Group 48 (0x30) selects tab 3, and group 0 hides the
 * delete entry.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.broadcast.Air;
import cn.jaldano.simpleblesdk.control.ArcFinger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-screen group control, opened by its class and "input_id" as the start's open command does (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class NewSimpleGroupActivityTest {

    @Before
    public void setUp() {
        // Bluetooth is enabled before any test builds a screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static NewSimpleGroupActivity open(int group) {
        return Robolectric.buildActivity(NewSimpleGroupActivity.class, new Intent().putExtra("input_id", group)).setup().get();
    }

    /** The options menu, which the screen's toolbar holds (it sits above the layout). */
    private static Menu menu(NewSimpleGroupActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar is the first child of the grandparent of the tab area.
        return ((Toolbar) ((ViewGroup) screen.findViewById(R.id.tab_area).getParent().getParent()).getChildAt(0)).getMenu();
    }

    @Test
    public void tabsArcPresetsAndMoreCommandTheSelectedGroup() throws Exception {
        NewSimpleGroupActivity screen = open(48);
        List<BaseGroup> groups = SimbleManager.getInstance().getGroupsList();
        for (int i = 0; i < groups.size(); i++) {
            assertEquals(groups.get(i).getName(), screen.tabLayout.getTabAt(i).getText().toString());
        }
        assertTrue(screen.tabLayout.getTabAt(3).view.isSelected());
        Air air = new Air();
        // The colour-temperature page is picked before the arc is released at 75.
        screen.findViewById(R.id.rbtn_cct).performClick();
        SeekArc arc = screen.findViewById(R.id.seekArc);
        ArcFinger.release(arc, 75);
        // Releasing the arc broadcasts 8040 to group 0x30; the all preset then sends 8080 and
        // moves the arc to 50.
        air.expect(0x30, 0x0D, "8040");
        screen.findViewById(R.id.tv_control_cct_all).performClick();
        air.expect(0x30, 0x0D, "8080");
        assertEquals(50, arc.getProgress());

        // Tab 1 retargets the title and the night preset to group 0x10, and the more dialog names
        // that group.
        screen.tabLayout.getTabAt(1).view.performClick();
        assertEquals("分组1", screen.getActionBar().getTitle());
        screen.findViewById(R.id.tv_control_cct_night).performClick();
        air.expect(0x10, 0x12, "AAAA");
        screen.findViewById(R.id.iv_more_fun).performClick();
        assertEquals("分组1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_control_name)).getText().toString());
    }

    @Test
    public void theMenuHidesDeleteForGroupZeroAndDeletesOtherGroups() throws Exception {
        // Group 0 has no visible delete entry; group 48 has one, and confirming it broadcasts 0xFA
        // to group 0x30.
        assertFalse(menu(open(0)).findItem(R.id.sim_menu_delete_room).isVisible());
        NewSimpleGroupActivity screen = open(48);
        assertTrue(menu(screen).findItem(R.id.sim_menu_delete_room).isVisible());
        Air air = new Air();
        shadowOf(screen).clickMenuItem(R.id.sim_menu_delete_room);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        air.expect(0x30, 0xFA, "AA");
    }
}
