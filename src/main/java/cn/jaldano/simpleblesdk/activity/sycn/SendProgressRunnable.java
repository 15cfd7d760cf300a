/*
 * Runnable that shows send progress in SycnDataNewActivity's status text. The index is fixed when
 * the runnable is built, but packetCount is read at run time, e.g. index 3 with packetCount 10
 * shows (3/10).
 */
package cn.jaldano.simpleblesdk.activity.sycn;

class SendProgressRunnable implements Runnable {
    final SycnDataNewActivity activity;
    final int index;

    SendProgressRunnable(SycnDataNewActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {

        activity.statusView.setText("正在发送...(" + index + "/" + this.activity.packetCount + ")");
    }
}
