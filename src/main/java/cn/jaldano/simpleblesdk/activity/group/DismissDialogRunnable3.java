package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.j;

/**
 * Dismisses the dialog it was given; the delete listener posts it with a 2000 ms delay.
 */
class DismissDialogRunnable3 implements Runnable {
    final DeleteGroupClickListener32 owner;
    final j dialog;

    DismissDialogRunnable3(DeleteGroupClickListener32 deleteGroupClickListener2, j materialDialog) {
        this.owner = deleteGroupClickListener2;
        this.dialog = materialDialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
