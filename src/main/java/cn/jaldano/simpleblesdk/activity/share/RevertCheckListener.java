/*
 * Runs when the user cancels the mode-change dialog.
 */
package cn.jaldano.simpleblesdk.activity.share;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RevertCheckListener implements MaterialDialog.SingleButtonCallback {
    final ModeSwitchClickListener owner;

    RevertCheckListener(ModeSwitchClickListener modeSwitchClickListener) {
        this.owner = modeSwitchClickListener;
    }

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        // Inverting the state undoes the toggle made by the click that opened the dialog.
        owner.activity.remoteModeCheck.setChecked(!owner.activity.remoteModeCheck.isChecked());
    }
}
