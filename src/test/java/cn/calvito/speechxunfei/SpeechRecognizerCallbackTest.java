/*
 * Checks that SpeechRecognizerCallback starts listening again after an error ends a session. A
 * SpeechActivity is built after chinese() and a step, listening is stopped by hand, and the error
 * is handed straight to a new callback.
 */
package cn.calvito.speechxunfei;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calvito.speechbase.activity.SpeechActivity;

import static cn.calvito.speechbase.activity.SpeechChatDialogTest.chinese;
import static cn.calvito.speechbase.activity.SpeechChatDialogTest.step;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerCallbackTest {

    /** The recogniser ends a session with an error (10118: nobody spoke); the chat listens again. */
    @Test
    public void anErrorEndsTheSessionAndListeningGoesOn() {
        chinese();
        Robolectric.buildActivity(SpeechActivity.class).setup();
        step();
        // Stopping first makes the final check depend on onError alone, since isListening is false
        // before it.
        SpeechRecognizer.getRecognizer().stopListening();
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
        // A new callback over the processor's shared instance is enough; the error reaches it
        // directly, not through the recogniser.
        new SpeechRecognizerCallback(XunFeiSpeechProcessor.getInstance(RuntimeEnvironment.getApplication())).onError(new SpeechError(10118));
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
    }
}
