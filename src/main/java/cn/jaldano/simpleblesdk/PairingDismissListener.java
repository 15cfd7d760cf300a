/*
 * Runs when a dialog it is attached to is dismissed. It does the same cleanup as the confirm
 * handler, stopping the PairingThread loop and resetting addGroupId to -1, but reports failure
 * instead of success.
 */
package cn.jaldano.simpleblesdk;

import android.content.Context;
import android.content.DialogInterface;

class PairingDismissListener implements DialogInterface.OnDismissListener {

    final Context context;

    final SimpleBleSdk sdk;

    PairingDismissListener(SimpleBleSdk simpleBleSdk, Context context) {
        this.sdk = simpleBleSdk;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.sdk.isPairing = false;
        this.sdk.addGroupId = -1;
        if (this.sdk.addBleLightListener != null) {
            this.sdk.addBleLightListener.onFailure();
            this.sdk.addBleLightListener = null;
        }
        this.sdk.refreshDeviceAfterAdd(this.context);
    }
}
