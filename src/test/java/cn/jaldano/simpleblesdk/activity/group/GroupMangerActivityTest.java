/*
 * Drives the group manager screen through Robolectric. After resetting the SDK's mode and data, it
 * checks that the list shows every group but the first, then adds, renames and deletes a group
 * through the input dialogs, checking the list after each step. The two helpers read a row's name
 * and answer the latest MaterialDialog. Answering drains the main looper so the list reflects the
 * answer before the next assertion.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupMangerActivityTest {

    /**
     * Reads the group name from the laid-out child view at that position, not from the adapter
     * item, so the row must be on screen.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_group_name)).getText().toString();
    }

    /**
     * A null input leaves the text field alone, as the delete confirmation does; idling the main
     * looper afterwards runs the list updates the click posted.
     */
    private static void answer(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            dialog.getInputEditText().setText(input);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOfTheGroupsAfterTheFirstAreAddedRenamedAndDeleted() {
        SimpleBleSdk.getInstance().changeMode(0);
        SimpleBleSdk.getInstance().changeModeAndData();
        GroupMangerActivity activity = Robolectric.buildActivity(GroupMangerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_room_manager);
        List<BaseGroup> groups = SimbleManager.getInstance().getGroupsList();
        // The list skips the first group: with N groups the adapter holds N - 1 rows, and row 0
        // shows group 1.
        assertEquals(groups.size() - 1, list.getAdapter().getCount());
        assertEquals(groups.get(1).getName(), row(list, 0));

        activity.findViewById(R.id.public_iv_right).performClick();
        answer("Garden");
        assertEquals(groups.size(), list.getAdapter().getCount());
        assertEquals("Garden", row(list, list.getAdapter().getCount() - 1));

        // Keeps the index of the newly added last row so the rename and the delete both act on it.
        int added = list.getAdapter().getCount() - 1;
        list.getChildAt(added).findViewById(R.id.iv_rename).performClick();
        answer("Porch");
        assertEquals("Porch", row(list, added));

        list.getChildAt(added).findViewById(R.id.iv_del).performClick();
        answer(null);
        assertEquals(groups.size() - 1, list.getAdapter().getCount());
        // Once the row is deleted, the row before it must not hold the renamed name.
        assertFalse("Porch".equals(row(list, added - 1)));
    }
}
