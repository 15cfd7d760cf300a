/*
 * Walks the language setting from the chat's help icon into SettingsActivity and back. It picks
 * Chinese in the language list and checks when the change takes effect: the rule engine matches
 * the pinyin string only after leaving by the home button, and the recogniser takes zh_cn only
 * when the chat starts listening again. chinese() is not called, so the summary starts at its
 * unset value.
 */
package cn.calvito.speechbase.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.activity.SpeechChatDialog;
import cn.jaldano.simpleblesdk.voice.VoiceEngineHolder;

import static cn.calvito.speechbase.activity.SpeechChatDialogTest.openFromGroupHome;
import static cn.calvito.speechbase.activity.SpeechChatDialogTest.step;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void chineseChosenFromTheChatsHelpIsShownAndUsedByRulesAndRecogniserOnLeaving() {
        // Set by hand because chinese() is skipped here; that helper would also preset the
        // language this test picks.
        ShadowChoreographer.setPaused(true);
        SpeechChatDialog chat = openFromGroupHome();
        chat.findViewById(R.id.speech_iv_show_help).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        step();
        Preference language = settings.findPreference("voice_language");
        assertEquals("跟随系统", language.getSummary());
        ListView list = settings.getListView();
        // Child 0 is taken to be the language preference, and the tap opens its choice dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        step();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 of the choices gives the summary 中文 checked below.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        step();
        assertEquals("中文", language.getSummary());
        // Zero intents: picking the language alone leaves the engine on its old rules while the
        // settings screen is open.
        assertEquals(0, VoiceEngineHolder.getInstance().getEngine().match("dakaifenzu1").getIntents().size());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        // After the home button the same pinyin string yields one intent.
        assertEquals(1, VoiceEngineHolder.getInstance().getEngine().match("dakaifenzu1").getIntents().size());
        // The recogniser picks up the new language when a new listening session starts from the
        // chat's begin button.
        chat.findViewById(R.id.speech_iv_begin_chat).performClick();
        step();
        assertEquals("zh_cn", SpeechRecognizer.getRecognizer().getParameter("language"));
    }
}
