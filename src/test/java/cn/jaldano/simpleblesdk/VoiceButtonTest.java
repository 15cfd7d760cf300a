/*
 * Follows the floating voice button from the share settings screen's voice switch to the chat and
 * back. HomeActivity's share menu item starts ShareSettingActivity, and its switch puts up the
 * FloatWindow tagged "voice". Tapping that window opens a SpeechChatDialog, the button stays
 * invisible while the chat is open, and it shows again when the dialog is closed.
 */
package cn.jaldano.simpleblesdk;

import android.Manifest;
import android.view.View;

import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.activity.SpeechChatDialog;
import cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity;

import static cn.calvito.speechbase.activity.SpeechChatDialogTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating voice button, made by the settings screen's voice switch. */
@RunWith(RobolectricTestRunner.class)
public class VoiceButtonTest {

    @Test
    public void theVoiceSwitchPutsUpAButtonThatOpensTheChatAndHidesWhileItIsOpen() {
        ShadowChoreographer.setPaused(true);
        // Both the microphone and the overlay permission are granted before any screen is built,
        // so they are already held when the switch and the button are tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.sim_menu_share);
        // The settings screen is built from the intent HomeActivity actually started, so it gets
        // the same extras as a real launch.
        ShareSettingActivity settings = Robolectric.buildActivity(ShareSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.cb_voice).performClick();
        // step() runs the main looper so the float window's setup can attach its view.
        step();
        View button = FloatWindow.get("voice").getView();
        assertTrue(button.isAttachedToWindow());
        button.performClick();
        step();
        SpeechChatDialog chat = (SpeechChatDialog) ShadowDialog.getLatestDialog();
        assertTrue(chat.isShowing());
        assertEquals(View.INVISIBLE, button.getVisibility());
        chat.findViewById(R.id.speech_iv_cloes_dialog).performClick();
        // No step() comes before this check: the button must be visible again as part of the close
        // tap itself.
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
