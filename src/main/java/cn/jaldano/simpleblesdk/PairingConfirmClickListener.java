/*
 * Confirm handler for the pairing dialog: it ends pairing, resets the target group id to -1,
 * reports success to any pending add-light listener and refreshes the devices.
 */
package cn.jaldano.simpleblesdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class PairingConfirmClickListener implements MaterialDialog.SingleButtonCallback {

    final Context context;

    final SimpleBleSdk sdk;

    PairingConfirmClickListener(SimpleBleSdk simpleBleSdk, Context context) {
        this.sdk = simpleBleSdk;
        this.context = context;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        // Removing the dismiss listener first keeps the dialog's dismissal from running its
        // dismiss handler on top of this one.
        dialog.setOnDismissListener(null);
        // Clearing isPairing ends the PairingThread loop after its current sleep.
        this.sdk.isPairing = false;
        this.sdk.addGroupId = -1;
        if (this.sdk.addBleLightListener != null) {
            this.sdk.addBleLightListener.onSuccess();
            this.sdk.addBleLightListener = null;
        }
        this.sdk.refreshDeviceAfterAdd(this.context);
    }
}
