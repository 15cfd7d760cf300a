/*
 * Closes the "deleting" progress dialog shown by PagedDeleteGroupCallback when its delayed post
 * runs.
 */
package cn.jaldano.simpleblesdk.activity.group;

import com.afollestad.materialdialogs.MaterialDialog;

class PagedDeleteDismissRunnable implements Runnable {
    final PagedDeleteGroupCallback owner;
    final MaterialDialog dialog;

    PagedDeleteDismissRunnable(PagedDeleteGroupCallback callback, MaterialDialog materialDialog) {
        this.owner = callback;
        this.dialog = materialDialog;
    }

    @Override
    public void run() {
        // Posted to SdkManager.handler two seconds after the dialog appears.
        this.dialog.dismiss();
    }
}
