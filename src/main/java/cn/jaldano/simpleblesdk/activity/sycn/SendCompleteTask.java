/*
 * Runs on the UI thread after the final block's delay: it shows the completed status, stops the
 * scan and closes the activity.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

/**
 * Send complete task.
 */
class SendCompleteTask implements Runnable {
    final SendFinishTask owner;

    SendCompleteTask(SendFinishTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activity.statusView.setText("发送完成");
        owner.owner.activity.stopScan();
        owner.owner.activity.finish();
    }
}
