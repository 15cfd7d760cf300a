/*
 * Handler that steps SycnDataNewActivity's broadcast sync. It reads and writes the activity's
 * shared fields (handshaked, handshakePacket, beacon, lastSendType, lastSendId, lastSendData) and
 * calls its packet and broadcast methods. Messages 0 and 1 re-post themselves, so they keep
 * running until a flag or a removal stops them.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

/**
 * Drives the sync by msg.what. 0 repeats the handshake beacon each second until
 * activity.handshaked is set. 1 resends the last broadcast every 1.5 s. 2 requests packet 1.
 * 3 ends the sending side once the last block has been asked for.
 */
class SycnDataHandler extends Handler {
    final SycnDataNewActivity activity;

    SycnDataHandler(SycnDataNewActivity activity) {
        this.activity = activity;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        byte[] temp = new byte[8];
        int i = msg.what;
        if (i == 0) {
            if (!this.activity.handshaked) {
                // The handshake is rebuilt on each tick from the current syncData, so the packet
                // count in the beacon follows any change to syncData.
                int tempCount = this.activity.getPacketCount(this.activity.syncData);
                this.activity.handshakePacket = this.activity.buildPacket(0, tempCount, temp);
                this.activity.beacon.sendData = this.activity.handshakePacket;
                this.activity.beacon.start();
                sendEmptyMessageDelayed(0, 1000);
                return;
            }
            // Once handshaked is true, a queued 0 is dropped and the loop ends without another
            // beacon start.
            removeMessages(0);
        } else if (i == 1) {
            Logger.log("超过3秒，重发 " + this.activity.lastSendId);
            this.activity.resendBroadcast(this.activity.lastSendType, this.activity.lastSendId, this.activity.lastSendData);
            // Re-posting itself keeps the resend running every 1.5 s until some code removes
            // message 1 or clears the handler.
            sendEmptyMessageDelayed(1, 1500);
        } else if (i == 2) {
            Logger.log("------------------正在请求第1包数据-----------------------" + 1);
            this.activity.statusView.setText("正在请求第1包数据...");
            this.activity.sendBroadcast(2, 1, temp);
        } else if (i == 3) {
            // Clearing every message first stops the 0 and 1 loops, so neither can restart the
            // beacon after it is stopped.
            removeCallbacksAndMessages(null);
            this.activity.beacon.stop();
            this.activity.stopScan();
            ToastUtils.show("发送完成");
            this.activity.statusView.setText("发送完成");
            this.activity.finish();
        }
    }
}
