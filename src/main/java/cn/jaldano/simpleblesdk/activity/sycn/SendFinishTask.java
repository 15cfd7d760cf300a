/*
 * Posted 5 seconds after the last block is broadcast: it stops the shared advertiser, shows a
 * toast, then passes the status update, scan stop and finish to SendCompleteTask on the UI thread.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.calvito.tools.ToastUtils;

/**
 * Send finish task.
 */
class SendFinishTask implements Runnable {
    final SyncSearchResponse owner;

    SendFinishTask(SyncSearchResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BroadcastCenter.getInstance().getAdvertiser().stopAdvertising();
        ToastUtils.show("发送完成");
        this.owner.activity.runOnUiThread(new SendCompleteTask(this));
    }
}
