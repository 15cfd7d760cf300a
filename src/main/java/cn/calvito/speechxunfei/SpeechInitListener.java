/*
 * Receives the recognizer's initialisation callback for XunFeiSpeechProcessor, and ignores the
 * status code it gets.
 */
package cn.calvito.speechxunfei;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {

    final XunFeiSpeechProcessor processor;

    SpeechInitListener(XunFeiSpeechProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onInit(int code) {
    }
}
