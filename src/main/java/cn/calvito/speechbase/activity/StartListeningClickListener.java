/*
 * Click handler on the activity's begin-chat icon that posts a speech-start request through
 * SpeechActivity.startListening.
 */
package cn.calvito.speechbase.activity;

import android.view.View;

//start listening
class StartListeningClickListener implements View.OnClickListener {
    final SpeechActivity activity;

    StartListeningClickListener(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startListening();
    }
}
