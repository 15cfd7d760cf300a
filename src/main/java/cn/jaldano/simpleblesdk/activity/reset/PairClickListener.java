/*
 * Handles the neutral answer of step one by calling addBleLight with 0 and passing the result to
 * PairCallbackForClick.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class PairClickListener implements MaterialDialog.SingleButtonCallback {
    final StepOneItem step;
    final Context context;

    PairClickListener(StepOneItem step,Context context) {
        this.step = step;
        this.context=context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Removing the dismiss listener keeps the closing step-one dialog from finishing the
        // activity while the addBleLight result is still pending.
        dialog.setOnDismissListener(null);

        SimpleBleSdk.getInstance().addBleLight(context,0,new PairCallbackForClick(this));

    }
}
