/*
 * Positive-button action for the exit dialog built by NewSyncExitClickListener. It stops the
 * activity's beacon and BLE scan, clears every pending message and callback on its handler, then
 * finishes the activity.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ExitDialogCallback implements MaterialDialog.SingleButtonCallback {
    final NewSyncExitClickListener owner;

    ExitDialogCallback(NewSyncExitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {

        this.owner.activity.beacon.stop();
        this.owner.activity.stopScan();
        this.owner.activity.handler.removeCallbacksAndMessages(null);
        this.owner.activity.finish();
    }
}
