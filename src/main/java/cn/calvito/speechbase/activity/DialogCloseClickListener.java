/*
 * Click handler that dismisses SpeechChatDialog; its dismiss override also stops speech and
 * removes both subscriptions.
 */
package cn.calvito.speechbase.activity;

import android.view.View;

//close dialog
class DialogCloseClickListener implements View.OnClickListener {
    final SpeechChatDialog dialog;

    DialogCloseClickListener(SpeechChatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
