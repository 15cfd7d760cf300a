package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The "yes" answer (a light in the group can be controlled): skips checking and pairing and moves
 * straight on.
 */
class YesClickListener implements MaterialDialog.SingleButtonCallback {
    final StepOneItem step;
    final Context context;

    YesClickListener(StepOneItem step,Context context) {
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
