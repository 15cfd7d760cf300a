/*
 * Handles the update dialog's negative button by recording the device's normalized MAC in the
 * shared skip list, so the background scan loop stops prompting for it.
 */
package cn.calvito.simble.sigmesh;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class NotUpdateClickListener implements MaterialDialog.SingleButtonCallback {
    final UpdateDialogRunnable owner;

    NotUpdateClickListener(UpdateDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The check before adding keeps the skip list free of duplicates.
        if (!SigMeshOtaUtils.notUpdateList.contains(owner.mac)) {
            SigMeshOtaUtils.notUpdateList.add(owner.mac);
        }
    }
}
