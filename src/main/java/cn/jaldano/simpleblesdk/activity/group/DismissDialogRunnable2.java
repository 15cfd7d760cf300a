package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dismisses the dialog it was given; the delete listener posts it with a 2000 ms delay.
 */
class DismissDialogRunnable2 implements Runnable {
    final DeleteGroupClickListener3 owner;
    final MaterialDialog dialog;

    DismissDialogRunnable2(DeleteGroupClickListener3 deleteGroupClickListener2, MaterialDialog materialDialog) {
        this.owner = deleteGroupClickListener2;
        this.dialog = materialDialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
