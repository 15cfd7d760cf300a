package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Answer that skips checking and pairing and moves straight on.
 */
class NoClickListener implements MaterialDialog.SingleButtonCallback {
    final StepOneItem step;
    final Context context;

    NoClickListener(StepOneItem step,Context context) {
        this.step = step;
        this.context=context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Cleared first; otherwise the closing dialog would finish the activity.
        dialog.setOnDismissListener(null);
        step.activity.completeFirstStep(context);
    }
}
