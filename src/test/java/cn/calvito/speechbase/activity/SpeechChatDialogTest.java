/*
 * Tests the voice chat dialog opened from the group home, and holds the static helpers the other
 * speech tests import. chinese() fixes the rule language, step() and say() move the paused main
 * looper forward, and rows() and spoken() read back what the chat showed and what the synthesizer
 * logged. Each test opens the dialog with openFromGroupHome(), says a phrase, and checks the chat
 * rows, the spoken replies, the frames taken from Air and whether the recogniser still listens.
 * The other test classes also call chinese() before they build a screen.
 */
package cn.calvito.speechbase.activity;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.calvito.simble.Air;
import cn.calvito.simble.Screens;
import cn.calvito.simble.activity.home.HomeActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.tools.ConfigStore;
import cn.calvito.speechbase.model.ChatMessage;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity3;
import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechChatDialogTest {
    private Air air;

    /** Chinese rules, as after picking Chinese in the voice settings; frames only as the clock moves (the mic pulses endlessly). */
    @Before
    public void listen() {
        air = new Air();
        chinese();
    }

    public static void chinese() {
        ShadowChoreographer.setPaused(true);
        // commit() writes synchronously, so the stored choice is in place before the
        // change-language message is posted on the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("voice_language", "0").commit();
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypeSPEECH_CHANGE_LAN", null));
    }

    public static void step() {
        // Ten idles of 20 ms move the main looper clock 200 ms in all, running whatever is posted
        // or delayed within that span; work delayed by more than that stays queued.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void say(String text) {
        // The recogniser's hear() hands over the text as if it had been spoken; step() then lets
        // the chat's answer and sends run.
        SpeechRecognizer.hear(text);
        step();
    }

    /** The rows of the chat as "robot:" or "user:" and the text. */
    public static List<String> rows(ListView chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            ChatMessage m = (ChatMessage) chat.getAdapter().getItem(i);
            // Type 0 becomes a robot row and every other type a user row, so a third message type
            // would also read as user.
            rows.add((m.getType() == 0 ? "robot:" : "user:") + m.getMessage());
        }
        return rows;
    }

    public static List<String> spoken() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            // Keeps what follows the first ": " of each log message, which drops the logged
            // prefix; a message without that separator gets -1 from indexOf and loses only its
            // first character.
            texts.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return texts;
    }

    /** The group home's "more" popup, its voice entry, with the microphone allowed. */
    public static SpeechChatDialog openFromGroupHome() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the home screen is built, so the permission is already held when the
        // voice entry is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        NewSimpleGroupActivity3 home = Robolectric.buildActivity(NewSimpleGroupActivity3.class).setup().get();
        home.findViewById(R.id.public_iv_right).performClick();
        // Tapping the right title icon shows a popup, and the voice entry is looked up in the
        // content view of the latest popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_voice).performClick();
        step();
        // The cast holds only if the voice entry's tap made a SpeechChatDialog the most recent
        // dialog.
        return (SpeechChatDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aHeardPhraseIsShownAnsweredSpokenAndSentAsTheAreaButtonSendsIt() throws Exception {
        SpeechChatDialog chat = openFromGroupHome();
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
        say("打开分组1");
        ListView rows = chat.findViewById(R.id.speech_lv_chat);
        assertEquals(List.of("user:打开分组1", "robot:好的"), rows(rows));
        // ShadowLog starts empty for each test, so this single entry shows that exactly one reply
        // was spoken.
        assertEquals(List.of("好的"), spoken());
        byte[] on = air.next(0x00);
        // Group 1 puts 0x10 at index 6 of the frame, where closing group 2 in SpeechActivityTest
        // puts 0x20.
        assertEquals(0x10, on[6]);
        assertArrayEquals(new byte[]{0x01, (byte) 0xAA}, Air.payload(on));
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
    }

    @Test
    public void aLampIsFoundByThePinyinOfItsChineseNameOrByItsDefaultName() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        openFromGroupHome();
        // The Chinese name is stored under "name:" plus the lamp's id before the lamp appears, so
        // it is known when the phrase is matched.
        ConfigStore.getInstance().put("name:A1B2C3D4", "卧室灯");
        Screens.lampAppears("A1B2C3D4", 0x01);
        say("关掉卧室灯");
        assertArrayEquals(new byte[]{(byte) 0xAA}, Air.payload(air.next(0x01)));
        assertEquals(List.of("好的"), spoken());
        Screens.lampAppears("88776655", 0x08);
        // No name was stored for this lamp, so the phrase uses its default name instead.
        say("打开RGB+CCT light");
        // Only the arrival of a 0x00 frame is awaited here; its bytes are not checked.
        air.next(0x00);
        // spoken() covers the whole test, so the earlier reply is still the first entry.
        assertEquals(List.of("好的", "好的"), spoken());
    }

    @Test
    public void aRenamedAreaAnswersToItsNewNameAndAColourALampCannotTakeIsNotSupported() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        SpeechChatDialog chat = openFromGroupHome();
        ((BaseGroup) SimbleManager.getInstance().getGroupStore().getItem(32)).rename("厨房");
        // Item 32 renamed above is 0x20, the value the close frame carries at index 6, so the new
        // name reaches the same group that 关闭分组2 closes.
        say("关闭厨房");
        assertEquals(0x20, air.next(0x01)[6]);
        ConfigStore.getInstance().put("name:A1B2C3D4", "卧室灯");
        Screens.lampAppears("A1B2C3D4", 0x01);
        say("把卧室灯调成红色");
        List<String> rows = rows(chat.findViewById(R.id.speech_lv_chat));
        // Only the last row is checked: the request to make this lamp red is answered with the
        // not-supported text.
        assertEquals("robot:暂不支持这个操作", rows.get(rows.size() - 1));
    }

    @Test
    public void anUnknownPhraseIsNotUnderstoodAndExitClosesWithTheMicrophoneOff() {
        SpeechChatDialog chat = openFromGroupHome();
        say("今天天气很好");
        assertEquals(List.of("user:今天天气很好", "robot:我没听懂，请再说一遍"), rows(chat.findViewById(R.id.speech_lv_chat)));
        // An unknown phrase leaves the recogniser listening, so the next phrase can still be
        // heard.
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
        say("退出");
        assertFalse(chat.isShowing());
        // The exit phrase speaks its goodbye, then the dialog is gone and the microphone is off
        // after the same step.
        assertEquals("好的，再见", spoken().get(spoken().size() - 1));
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
    }
}
