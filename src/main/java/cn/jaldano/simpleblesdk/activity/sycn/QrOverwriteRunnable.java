/*
 * Runnable that shows the overwriting-data message in SynBleQrActivity's status text when run.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

class QrOverwriteRunnable implements Runnable {
    final SynBleQrActivity activity;

    QrOverwriteRunnable(SynBleQrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        this.activity.statusText.setText("正在覆盖数据...");
    }
}
