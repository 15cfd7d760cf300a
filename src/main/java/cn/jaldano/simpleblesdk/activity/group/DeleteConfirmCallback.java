/*
 * Handles the confirm button of the delete-group dialog. It sends a delete command for the
 * activity's current group through SimpleBleSdk, then shows an indeterminate "deleting" progress
 * dialog that a posted runnable closes two seconds later.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.simble.SdkManager;
import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final DeleteGroupClickListener outer;

    DeleteConfirmCallback(DeleteGroupClickListener deleteGroupClickListener) {
        this.outer = deleteGroupClickListener;
    }

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The command code and payload depend on whether the package name contains "lk". Both
        // variants target the current group id and pass 1200 ms to sendFFCmd.
        if (this.outer.activity.getPackageName().contains("lk")) {
            SimpleBleSdk.getInstance().sendFFCmd(39, new byte[]{(byte) 2}, this.outer.activity.group.getGroupId().intValue(), 1200L);
        } else {
            SimpleBleSdk.getInstance().sendFFCmd(250, new byte[]{(byte) -86}, this.outer.activity.group.getGroupId().intValue(), 1200L);
        }
        MaterialDialog.Builder progressDialog = new MaterialDialog.Builder(dialog.getContext());
        progressDialog.content(R.string.sim_hint_deleting);
        progressDialog.progress(true, 0);
        // The progress dialog is closed on a fixed 2000 ms timer on the SdkManager handler, not on
        // any reply from the lights.
        SdkManager.handler.postDelayed(new DismissDialogRunnable(this, progressDialog.show()), 2000L);
    }
}
