/*
 * When a dialog is dismissed, reports failure to any pending add-light listener and then clears
 * it, so a later dismissal does not report again to the same listener.
 */
package cn.jaldano.simpleblesdk;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final SimpleBleSdk sdk;

    DialogDismissListener(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.sdk.addBleLightListener != null) {
            this.sdk.addBleLightListener.onFailure();
            this.sdk.addBleLightListener = null;
        }
    }
}
