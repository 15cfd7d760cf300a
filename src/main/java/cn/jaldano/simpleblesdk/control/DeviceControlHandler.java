package cn.jaldano.simpleblesdk.control;

import android.os.Handler;
import android.os.Message;

/**
 * The same throttle covers three channels. Messages 1, 2 and 3 schedule 11 (brightness), 22 (CCT)
 * and 33 (colour) after delayMillis, but only when the last send is older than delayMillis or no
 * send on that channel is pending. A due message sends the owner's current value.
 */
class DeviceControlHandler extends Handler {
    final DeviceControlDialog owner;

    DeviceControlHandler(DeviceControlDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 11) {
                        if (i != 22) {
                            if (i != 33) {
                                return;
                            }
                            removeMessages(33);
                            this.owner.device.changeRGB(this.owner.color);
                        } else {
                            removeMessages(22);
                            owner.device.changeCCT(owner.cct);
                        }
                    } else {
                        removeMessages(11);
                        owner.device.changeBright(owner.brightness);
                    }
                    // All three sends share this timestamp, so a send on one channel also delays
                    // requests on the others.
                    owner.lastUpdateTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - owner.lastUpdateTime > owner.delayMillis || !hasMessages(33)) {
                    sendEmptyMessageDelayed(33, owner.delayMillis);
                }
            } else if (System.currentTimeMillis() - owner.lastUpdateTime > owner.delayMillis || !hasMessages(22)) {
                sendEmptyMessageDelayed(22, owner.delayMillis);
            }
        } else if (System.currentTimeMillis() - owner.lastUpdateTime > owner.delayMillis || !hasMessages(11)) {
            sendEmptyMessageDelayed(11, owner.delayMillis);
        }
    }
}
