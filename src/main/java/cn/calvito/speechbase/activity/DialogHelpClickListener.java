/*
 * Opens SettingsActivity from the dialog's help icon, after posting a speech-stop message and
 * clearing the wave view's animation; the activity is started from the context the dialog was
 * built with.
 */
package cn.calvito.speechbase.activity;

import android.content.Intent;
import android.view.View;

import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;
import cn.calvito.speechbase.activity.setting.SettingsActivity;

class DialogHelpClickListener implements View.OnClickListener {
    final SpeechChatDialog dialog;

    DialogHelpClickListener(SpeechChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_stop",null));
        dialog.speech_wv.clearAnimation();
        dialog.context.startActivity(new Intent(v.getContext(), SettingsActivity.class));
    }
}
