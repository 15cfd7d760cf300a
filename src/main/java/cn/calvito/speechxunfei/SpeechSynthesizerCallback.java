/*
 * Turns the synthesizer's start and completion into event-bus messages for XunFeiSpeechProcessor.
 * The speaking message marks the processor busy so that recognition results are dropped. The
 * finish_speaking message lets it restart listening or report a timeout exit. Buffer, progress,
 * pause, resume and event callbacks do nothing.
 */
package cn.calvito.speechxunfei;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;

class SpeechSynthesizerCallback implements SynthesizerListener {

    final SpeechSynthesizerManager manager;

    SpeechSynthesizerCallback(SpeechSynthesizerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSpeakBegin() {
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypespeaking", null));
    }

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakProgress(int progress, int beginPos, int endPos) {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    /**
     * Posted whether or not an error is passed, so the processor moves on even after a synthesis
     * fails.
     */
    @Override
    public void onCompleted(SpeechError error) {
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypefinish_speaking", null));
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

}
