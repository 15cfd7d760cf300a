/*
 * Opens SettingsActivity from the activity's help icon, after first posting a speech-stop message
 * and clearing the wave view's animation; SpeechActivity.onRestart posts a new start request when
 * the user comes back.
 */
package cn.calvito.speechbase.activity;

import android.content.Intent;
import android.view.View;

import speech.event.bus.core.EventBus;
import speech.event.bus.core.message.SpeechMessage;
import cn.calvito.speechbase.activity.setting.SettingsActivity;

class ActivityHelpClickListener implements View.OnClickListener {
    final SpeechActivity activity;

    ActivityHelpClickListener(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getInstance().post(new SpeechMessage("SpeechMsgTypelet_speech_stop",null));
        activity.waveView.clearAnimation();
        activity.startActivity(new Intent(v.getContext(), SettingsActivity.class));
    }
}
