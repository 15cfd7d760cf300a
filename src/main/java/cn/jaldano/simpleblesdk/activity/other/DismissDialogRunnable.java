/*
 * Posted to the UI thread by CreateCodeCallback to dismiss the share screen's loading dialog, if
 * one has been created.
 */
package cn.jaldano.simpleblesdk.activity.other;

class DismissDialogRunnable implements Runnable {
    final CreateCodeCallback callback;

    DismissDialogRunnable(CreateCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.loadingDialog != null) {
            callback.activity.loadingDialog.dismiss();
        }
    }
}
