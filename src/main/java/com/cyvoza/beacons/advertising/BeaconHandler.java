/*
 * Drives a beacon's resend cycle from messages: code 0 moves the next queued packet into the
 * beacon and restarts advertising, or clears the sending flag and marks it stopped once the queue
 * is empty; code 1 only marks it stopped.
 */
package com.cyvoza.beacons.advertising;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class BeaconHandler extends Handler {

    final Beacon beacon;

    BeaconHandler(Beacon beacon) {
        // The no-argument Handler constructor binds to the constructing thread's looper, so
        // messages are handled there.
        super();
        this.beacon = beacon;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // 重发计时到：发送队列中的下一包，队列为空则停止
                Log.e("Beacon", "计时到，再发一次" + beacon.queue.size());
                if (beacon.queue.size() > 0) {
                    beacon.data = beacon.queue.get(0);
                    beacon.queue.remove(0);
                    beacon.startBeacon();
                } else {
                    beacon.sending = false;
                    beacon.markStopped();
                }
                break;
            case 1:
                // 延时停止广播
                beacon.markStopped();
                break;
            default:
                break;
        }
    }
}
