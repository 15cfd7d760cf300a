/*
 * Positive-button callback of the exit dialog: it stops the shared BLE advertiser, stops the
 * activity's scan, then finishes the activity, reaching it through the owning ExitClickListener.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Exit confirm listener.
 */
class ExitConfirmListener implements MaterialDialog.SingleButtonCallback {
    final ExitClickListener owner;

    ExitConfirmListener(ExitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // Advertising is stopped before the activity finishes, so this advertiser sends no further
        // packets once the user has chosen to leave.
        BroadcastCenter.getInstance().getAdvertiser().stopAdvertising();
        owner.activity.stopScan();
        owner.activity.finish();
    }
}
