/*
 * Drives the full-screen SpeechActivity through the static helpers of SpeechChatDialogTest:
 * chinese() sets the rule language, say() feeds a phrase to the recogniser and runs the main
 * looper, and rows() reads the chat list back. The first test follows one phrase from heard text
 * to chat rows and an outgoing frame, then closes the screen with its button. The second checks
 * that a destroyed screen's chat stays empty once a new screen exists.
 */
package cn.calvito.speechbase.activity;

import android.widget.ListView;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.calvito.simble.Air;
import cn.calvito.smart.lzg.R;

import static cn.calvito.speechbase.activity.SpeechChatDialogTest.chinese;
import static cn.calvito.speechbase.activity.SpeechChatDialogTest.rows;
import static cn.calvito.speechbase.activity.SpeechChatDialogTest.say;
import static cn.calvito.speechbase.activity.SpeechChatDialogTest.step;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {

    @Test
    public void theScreenHearsAnswersSendsAndClosesByItsButton() throws Exception {
        // Kept in a variable here, unlike in the second test, because the frame sent for the
        // phrase is read back from it.
        Air air = new Air();
        chinese();
        SpeechActivity screen = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        step();
        say("关闭分组2");
        assertEquals(List.of("user:关闭分组2", "robot:好的"), rows(screen.findViewById(R.id.speech_lv_chat)));
        byte[] off = air.next(0x01);
        assertEquals(0x20, off[6]);
        assertArrayEquals(new byte[]{(byte) 0xAA}, Air.payload(off));
        // The recogniser still listens after answering a phrase, and stops only after the close
        // button is tapped and the looper has run.
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
        screen.findViewById(R.id.speech_iv_cloes_dialog).performClick();
        step();
        assertTrue(screen.isFinishing());
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
    }

    /** A screen recreated by the system (no finish) leaves the old one off the bus and the router. */
    @Test
    public void aRecreatedScreenAloneHearsAndAnswers() throws Exception {
        // Built only for what its constructor sets up; no frame from it is read in this test.
        new Air();
        chinese();
        ActivityController<SpeechActivity> old = Robolectric.buildActivity(SpeechActivity.class).setup();
        // Taken before destroy so the old list can still be read after the new screen has heard
        // the phrase.
        ListView oldChat = old.get().findViewById(R.id.speech_lv_chat);
        step();
        old.pause().stop().destroy();
        SpeechActivity screen = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        step();
        say("关闭分组2");
        assertEquals(List.of(), rows(oldChat));
        // Exactly two rows means the phrase reached the new screen once, not once for each screen
        // that was ever built.
        assertEquals(List.of("user:关闭分组2", "robot:好的"), rows(screen.findViewById(R.id.speech_lv_chat)));
    }
}
