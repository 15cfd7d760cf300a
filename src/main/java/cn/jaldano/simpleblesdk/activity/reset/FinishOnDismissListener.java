/*
 * Finishes the reset activity when the trial-control dialog closes by any path that did not clear
 * this listener first, such as the back button.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final NotSureClickListener listener;

    FinishOnDismissListener(NotSureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.step.activity.finish();
    }
}
