/*
 * Opens a group's control dialog by tapping the icon of home row 2. It then checks the command and
 * payload that each fan, curtain and switch control broadcasts to group 0x20. setUp keeps the
 * dialog and creates a new Air listener. each taps the views in order and expects the payload at
 * the same index, so payloads needs at least as many entries as views.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.broadcast.Air;

import static org.robolectric.Shadows.shadowOf;

/** The fan, curtain and switch pages of a group's control dialog (opened from home row 2, group 32). */
@RunWith(RobolectricTestRunner.class)
public class GroupPagesTest {
    private Dialog dialog;
    private Air air;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ((GridView) home.findViewById(R.id.lv_group_pager)).getChildAt(2).findViewById(R.id.sim_iv_item_icon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        air = new Air();
    }

    /** Taps each view in turn and expects its command with the payload at the same place. */
    private void each(int cmd, int[] views, String[] payloads) throws InterruptedException {
        for (int i = 0; i < views.length; i++) {
            dialog.findViewById(views[i]).performClick();
            air.expect(0x20, cmd, payloads[i]);
        }
    }

    @Test
    public void fanCurtainAndSwitchPagesCommandTheGroup() throws Exception {
        dialog.findViewById(R.id.rbtn_fan).performClick();
        // The fan page sends speed with 0x21 and timer with 0x22. The timer's last two bytes are
        // the minutes times 60 in hex: 30 gives 1800, which is 0708.
        each(0x21, new int[]{R.id.tv_mid_speed}, new String[]{"02AAAA"});
        each(0x22, new int[]{R.id.btn_fan_time_30}, new String[]{"000708"});
        // The curtain page uses three commands: open is 0x00 with 01, stop is 0x12 with AAAA, and
        // close is 0x01 with AA.
        dialog.findViewById(R.id.rbtn_curtain).performClick();
        each(0x00, new int[]{R.id.tv_open}, new String[]{"01"});
        each(0x12, new int[]{R.id.tv_stop}, new String[]{"AAAA"});
        each(0x01, new int[]{R.id.tv_cloes}, new String[]{"AA"});
        dialog.findViewById(R.id.rbtn_switch).performClick();
        // A switch payload is a state byte, 01 on and 00 off, then a channel mask: button 3 is 04
        // and all is FF.
        each(0x3C, new int[]{R.id.tv_button_3_on, R.id.btn_all_cloes}, new String[]{"0104", "00FF"});
    }

    @Test
    public void fanSpeedsAndTimersHaveTheirCodes() throws Exception {
        // Speeds run 00 to 03 for off, low, mid and high, and btn_zheng_zhuan and btn_fan_zhuan
        // send 80 and 81. Timers of 60, 120 and 240 minutes give 0E10, 1C20 and 3840.
        each(0x21, new int[]{R.id.tv_cloes_speed, R.id.tv_low_speed, R.id.tv_high_speed, R.id.btn_zheng_zhuan, R.id.btn_fan_zhuan},
                new String[]{"00AAAA", "01AAAA", "03AAAA", "80AAAA", "81AAAA"});
        each(0x22, new int[]{R.id.btn_fan_time_cloes, R.id.btn_fan_time_60, R.id.btn_fan_time_120, R.id.btn_fan_time_240},
                new String[]{"000000", "000E10", "001C20", "003840"});
    }

    @Test
    public void switchChannelsHaveTheirMasks() throws Exception {
        // Channel n's mask is 1 shifted left n - 1 places, giving 01, 02, 04 and 08; all open uses
        // FF.
        each(0x3C, new int[]{R.id.tv_button_1_on, R.id.tv_button_2_on, R.id.tv_button_4_on, R.id.tv_button_1_off,
                        R.id.tv_button_2_off, R.id.tv_button_3_off, R.id.tv_button_4_off, R.id.btn_all_open},
                new String[]{"0101", "0102", "0108", "0001", "0002", "0004", "0008", "01FF"});
    }
}
