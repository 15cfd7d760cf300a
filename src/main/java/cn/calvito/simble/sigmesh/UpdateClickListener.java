/*
 * Handles the update dialog's positive button by opening SigMeshOtaActivity, passing the device's
 * tuple under updateAddress and the raw device ID under mac.
 */
package cn.calvito.simble.sigmesh;

import android.content.Intent;

import androidx.annotation.NonNull;

import cn.calvito.simble.sigmesh.activity.SigMeshOtaActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class UpdateClickListener implements MaterialDialog.SingleButtonCallback {
    final UpdateDialogRunnable owner;

    UpdateClickListener(UpdateDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Intent intent = new Intent(owner.context, SigMeshOtaActivity.class);
        intent.putExtra("updateAddress", owner.tuples);
        intent.putExtra("mac", owner.deviceId);
        // The context is the activity captured by UpdateDialogRunnable, so no new-task flag is
        // needed to start it.
        owner.context.startActivity(intent);
    }
}
