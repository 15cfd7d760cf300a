/*
 * Finishes the reset activity when the step-one question dialog is dismissed, unless an answer
 * handler removed this listener first.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.DialogInterface;

class FinishActivityOnDismissListener implements DialogInterface.OnDismissListener {
    final StepOneItem step;

    FinishActivityOnDismissListener(StepOneItem step) {
        this.step = step;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        step.activity.finish();

    }
}
