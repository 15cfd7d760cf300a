/*
 * Dialog button handler that asks the SDK's broadcast processing center to turn Bluetooth on; the
 * SDK reference is held only to reach that center.
 */
package cn.jaldano.simpleblesdk;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DialogConfirmClickListener implements MaterialDialog.SingleButtonCallback {

    final SimpleBleSdk sdk;

    DialogConfirmClickListener(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
        this.sdk.leBleBroadcastProcessingCenter.openBluetooth();
    }
}
