/*
 * Handles the confirm button of step two's dialog. It marks row 1 done, refreshes the list, and
 * starts step three.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class StepTwoConfirmClickListener implements MaterialDialog.SingleButtonCallback {
    final StepTwoItem step;
    final Context context;

    StepTwoConfirmClickListener(StepTwoItem step, Context context) {
        this.step = step;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Uses fixed indices into the activity's steps list, so the list must keep step two at
        // index 1 and step three at index 2.
        step.activity.steps.get(1).setDone(true);
        step.activity.adapter.notifyDataSetChanged();
        step.activity.steps.get(2).execute(context);
    }
}
