/*
 * Click handler on the dialog's begin-chat icon that posts a speech-start request through
 * SpeechChatDialog.startListening.
 */
package cn.calvito.speechbase.activity;

import android.view.View;

//start listening
class DialogBeginClickListener implements View.OnClickListener {
    final SpeechChatDialog dialog;

    DialogBeginClickListener(SpeechChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.startListening();
    }
}
