/*
 * Runnable that setStatus posts with runOnUiThread; it sets the status TextView to the given text
 * on the UI thread.
 */
package cn.calvito.simble.sigmesh.activity;

class StatusTextUpdater implements Runnable {
    StatusTextUpdater(SigMeshOtaActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public void run() {
        activity.tv_upgrade_ota_status.setText(text);
    }

    final SigMeshOtaActivity activity;
    final String text;
}
