/*
 * Passes iFlytek recognizer events to the shared XunFeiSpeechProcessor and the event bus. Volume
 * changes and the start of speech become SpeechMessages, and each partial result goes to
 * handleResult. When speech ends or an error arrives while a chat is started, listening restarts.
 * The exception is when the silence has outlasted timeoutSeconds, counted from the first silent
 * end. Then a farewell is spoken, and isFinishSpeakExit tells the processor to report the exit
 * once speaking finishes.
 */
package cn.calvito.speechxunfei;

import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;

class SpeechRecognizerCallback implements RecognizerListener {

    final XunFeiSpeechProcessor processor;

    SpeechRecognizerCallback(XunFeiSpeechProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypevolume", volume));
    }

    @Override
    public void onBeginOfSpeech() {
        processor.currentVoiceStatus = XunFeiSpeechProcessor.VOICE_STATUS_LISTENING;
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypestart", null));
    }

    @Override
    public void onEndOfSpeech() {
        if (processor.isStart) {
            processor.currentVoiceStatus = XunFeiSpeechProcessor.VOICE_STATUS_IDLE;
            // firstTimeOut is -1 until the first end without an accepted result, and handleResult
            // sets it back to -1. With timeoutSeconds 10, an end 10.5 s after the first one gives
            // 10500 > 10000 and the loop stops.
            if (processor.firstTimeOut == -1) {
                processor.firstTimeOut = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - processor.firstTimeOut > processor.timeoutSeconds * 1000) {
                // Returning here skips startListening, so the microphone stays off while the
                // farewell plays.
                processor.isFinishSpeakExit = true;
                SpeechSynthesizerManager.getInstance(processor.mContext).speak(processor.mContext.getString(R.string.xunfei_goto_ralex));
                return;
            }
            processor.currentVoiceStatus = XunFeiSpeechProcessor.VOICE_STATUS_IDLE;

            // startListening stops any running session and clears earlier partial results before
            // it listens again.
            processor.startListening();
        }
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // isLast is ignored; every partial result goes through handleResult.
        processor.handleResult(results);
    }

    @Override
    public void onError(SpeechError error) {
        // An error, e.g. no speech or no network, ends the session as its end of speech does, so
        // listening goes on.
        onEndOfSpeech();
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
