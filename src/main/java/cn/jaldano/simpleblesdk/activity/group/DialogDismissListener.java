/*
 * Positive-button callback for the dialog built by ShowSuccessDialogRunnable; pressing the button
 * only dismisses that dialog.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DialogDismissListener implements MaterialDialog.SingleButtonCallback {
    final ShowSuccessDialogRunnable owner;

    DialogDismissListener(ShowSuccessDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }
}
