/*
 * DeleteConfirmCallback posts this with a delay to close the "deleting" progress dialog. It holds
 * the callback but only uses the dialog.
 */
package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;

class DismissDialogRunnable implements Runnable {
    final DeleteConfirmCallback outer;
    final MaterialDialog dialog;

    DismissDialogRunnable(DeleteConfirmCallback deleteConfirmCallback, MaterialDialog dialog) {
        this.outer = deleteConfirmCallback;
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.dismiss();
    }
}
