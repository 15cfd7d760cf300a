/*
 * Delayed task posted after the receiver answers a handshake: it shows a status text, broadcasts a
 * kind-2 request for block 1 with eight zero data bytes, and stamps lastSyncTime.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import cn.calvito.tools.Logger;

/**
 * First packet request task.
 */
class FirstPacketRequestTask implements Runnable {
    final SyncSearchResponse owner;

    FirstPacketRequestTask(SyncSearchResponse owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.log("------------------正在请求第1包数据-----------------------1");
        owner.activity.statusView.setText("正在请求第1包数据...");
        this.owner.activity.sendBroadcast(2, 1, new byte[8]);
        // A repeated handshake re-requests block 1 only when more than 5000 ms have passed since
        // this time.
        this.owner.activity.lastSyncTime = System.currentTimeMillis();
    }
}
