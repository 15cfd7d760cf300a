package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dismisses the dialog it was given; the delete listener posts it with a 2000 ms delay.
 */
class DismissDialogRunnable22 implements Runnable {
    final DeleteGroupClickListener22 owner;
    final MaterialDialog dialog;

    DismissDialogRunnable22(DeleteGroupClickListener22 deleteGroupClickListener, MaterialDialog materialDialog) {
        this.owner = deleteGroupClickListener;
        this.dialog = materialDialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
