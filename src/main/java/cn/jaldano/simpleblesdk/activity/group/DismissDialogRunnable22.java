package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.j;

/**
 * Dismisses the dialog it was given; the delete listener posts it with a 2000 ms delay.
 */
class DismissDialogRunnable22 implements Runnable {
    final DeleteGroupClickListener22 owner;
    final j dialog;

    DismissDialogRunnable22(DeleteGroupClickListener22 deleteGroupClickListener, j materialDialog) {
        this.owner = deleteGroupClickListener;
        this.dialog = materialDialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
