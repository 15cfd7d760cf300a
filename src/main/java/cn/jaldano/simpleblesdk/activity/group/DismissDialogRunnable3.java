package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Dismisses the dialog it was given; the delete listener posts it with a 2000 ms delay.
 */
class DismissDialogRunnable3 implements Runnable {
    final DeleteGroupClickListener32 owner;
    final MaterialDialog dialog;

    DismissDialogRunnable3(DeleteGroupClickListener32 deleteGroupClickListener2, MaterialDialog materialDialog) {
        this.owner = deleteGroupClickListener2;
        this.dialog = materialDialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
