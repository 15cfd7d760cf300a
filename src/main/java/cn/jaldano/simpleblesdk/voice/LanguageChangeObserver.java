/*
 * Watches the speech event bus for the language-change message. On that message it clears
 * VoiceStore and rebuilds every device and group keyword section for the new language.
 */
package cn.jaldano.simpleblesdk.voice;

import speech.event.bus.core.message.SpeechMessage;

import java.util.Observable;
import java.util.Observer;

class LanguageChangeObserver implements Observer {
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof SpeechMessage) {
            String type = ((SpeechMessage) data).type;
            if (type.equals("SpeechMsgTypeSPEECH_CHANGE_LAN")) {
                // The store is reset before refresh so that the rebuild writes into the emptied
                // store.
                VoiceStore.getInstance().reset();
                VoiceDataLoader.refresh(null);
            }
        }
    }
}
