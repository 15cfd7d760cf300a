/*
 * Click handler that closes the owning SpeechActivity through its finish override, which also
 * stops speech and drops subscriptions.
 */
package cn.calvito.speechbase.activity;

import android.view.View;

//close activity
class ActivityCloseClickListener implements View.OnClickListener {
    final SpeechActivity activity;

    ActivityCloseClickListener(SpeechActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
