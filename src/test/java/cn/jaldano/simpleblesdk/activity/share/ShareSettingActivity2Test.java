/*
 * Robolectric tests of the second settings screen, where open sets mode 0 before building it. The
 * tests flip the sound, refresh-now and more-control boxes, confirm or cancel remote mode, and
 * reach the hidden MAC entry with twenty taps on the mode label. They also check that turning
 * voice on asks for the microphone, reading ConfigStore after each step. tearDown puts mode,
 * remote mode and group 0 back, since the tests change them in shared singletons.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.manager.SimbleManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareSettingActivity2Test {

    private ShareSettingActivity2 open() {
        SimpleBleSdk.getInstance().changeMode(0);
        return Robolectric.buildActivity(ShareSettingActivity2.class).setup().get();
    }

    @After
    public void tearDown() {
        SimpleBleSdk.getInstance().changeMode(0);
        SimpleBleSdk.getInstance().changeModeAndData();
        ConfigStore.getInstance().put("KEY_REMOTE_MODE", true);
        SimpleBleSdk.getInstance().setRemoteMode(true);
        // The hidden MAC entry deletes this phone's stored groups by index (group 0 among them).
        if (SimbleManager.getInstance().getGroupStore().getItem(0) == null) {
            SimpleGroup all = new SimpleGroup();
            all.setGroupId(0);
            all.setName(RuntimeEnvironment.getApplication().getString(R.string.sim_all_control));
            // The recreated group 0 carries the all-control name, and the data is reloaded so the
            // app sees it.
            SimpleBleSdk.insertOrReplaceGroup(all);
            SimpleBleSdk.getInstance().changeModeAndData();
        }
    }

    @Test
    public void togglesAndRemoteModeAfterItsConfirmation() {
        ShareSettingActivity2 activity = open();
        activity.findViewById(R.id.cb_btn_voice).performClick();
        assertTrue(ConfigStore.getInstance().getBoolean("KEY_VOICE_BTN"));
        activity.findViewById(R.id.cb_refresh_right_now).performClick();
        // The SDK flag is the inverse of the stored refresh-now value.
        assertEquals(!ConfigStore.getInstance().getBoolean("KEY_REFRESH_RIGHT_NOW"), BaseSimpleBleDevice.isUpdateFirst);
        activity.findViewById(R.id.cb_btn_more_control).performClick();
        assertTrue(ConfigStore.getInstance().getBoolean("KEY_MORE_CONTROL"));

        CheckBox remote = activity.findViewById(R.id.cb_btn_remote_mode);
        boolean before = remote.isChecked();
        remote.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancelling the confirmation puts the box back as it was.
        assertEquals(before, remote.isChecked());
        remote.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming flips the stored remote mode.
        assertEquals(!before, ConfigStore.getInstance().getBoolean("KEY_REMOTE_MODE"));
    }

    @Test
    public void hiddenTwentyTapsSetARemoteMacAndExitShareModeLeavesIt() {
        ShareSettingActivity2 activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_share_mode).getVisibility());
        CheckBox keySound = activity.findViewById(R.id.cb_btn_voice);
        // The key sound is switched off before the twenty taps.
        if (keySound.isChecked()) {
            keySound.performClick();
        }
        // Twenty taps on the mode label open the MAC input dialog.
        for (int i = 0; i < 20; i++) {
            activity.findViewById(R.id.sim_tv_mode).performClick();
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("11223344");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // An eight-digit MAC entry switches to mode 1, shows the entered id and reveals the exit
        // button.
        assertEquals(1, ConfigStore.getInstance().getInt("KEY_CURRENT_MODE"));
        assertEquals("11223344", ((TextView) activity.findViewById(R.id.sim_tv_mode_id)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_share_mode).getVisibility());

        activity.findViewById(R.id.btn_share_mode).performClick();
        // Exiting returns to mode 0 and hides the button again.
        assertEquals(0, ConfigStore.getInstance().getInt("KEY_CURRENT_MODE"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_share_mode).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void voiceToggleAsksForTheMicrophone() {
        ShareSettingActivity2 activity = open();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CheckBox voice = activity.findViewById(R.id.cb_voice);
        // The box is unchecked first, so the next click always turns voice on.
        if (voice.isChecked()) {
            voice.performClick();
        }
        voice.performClick();
        // With the microphone denied, turning voice on asks for it with request code 200.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The result is delivered by hand with grant result 0, which is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertTrue(voice.isChecked());
        // Once the permission is granted, the box is checked and KEY_IS_CLOES_VOICE is false;
        // turning voice off sets the key to true.
        assertFalse(ConfigStore.getInstance().getBoolean("KEY_IS_CLOES_VOICE"));
        voice.performClick();
        assertTrue(ConfigStore.getInstance().getBoolean("KEY_IS_CLOES_VOICE"));
    }
}
