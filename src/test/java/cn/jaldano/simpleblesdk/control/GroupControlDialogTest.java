/*
 * Opens a group's control dialog from the icon of the home grid's second child and checks the
 * title. It also checks which pager page each radio button shows. The rgb and cct radios share
 * page 0 and differ only in whether the breath button shows.
 */
package cn.jaldano.simpleblesdk.control;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.smart.lzg.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A home row's icon (KEY_REFRESH_RIGHT_NOW off, the default) opens the group's control dialog. */
@RunWith(RobolectricTestRunner.class)
public class GroupControlDialogTest {

    /** The page the pager shows after the radio is picked. */
    private static int pick(GroupControlDialog dialog, int radio) {
        dialog.findViewById(radio).performClick();
        // 300 ms of looper time lets the pager reach its page before its scroll offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Page index from the scroll offset: a pager W wide at scrollX 2W gives 2.
        return dialog.pager.getScrollX() / dialog.pager.getWidth();
    }

    @Test
    public void theTitleIsTheGroupAndTheRadiosPickThePage() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((GridView) home.findViewById(R.id.lv_group_pager)).getChildAt(1).findViewById(R.id.sim_iv_item_icon).performClick();
        GroupControlDialog dialog = (GroupControlDialog) ShadowDialog.getLatestDialog();
        // The title is the name of the group behind that grid child.
        assertEquals("分组1", ((TextView) dialog.findViewById(R.id.tv_control_name)).getText().toString());
        assertEquals(1, pick(dialog, R.id.rbtn_fan));
        assertEquals(2, pick(dialog, R.id.rbtn_curtain));
        assertEquals(3, pick(dialog, R.id.rbtn_switch));
        assertEquals(0, pick(dialog, R.id.rbtn_rgb));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_control_rgb_breath).getVisibility());
        assertEquals(0, pick(dialog, R.id.rbtn_cct));
        // Switching from rgb to cct keeps page 0 but hides the breath button.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_control_rgb_breath).getVisibility());
    }
}
