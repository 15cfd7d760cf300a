package cn.jaldano.simpleblesdk.activity.group.light;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import cn.calvito.tools.Logger;

/**
 * Throttles slider sends: a change request (1 or 2) schedules a send (11 or 22) only when the last
 * send is older than changeIntervalMs or no such send is pending.
 */
class LightPageHandler extends Handler {

    final LightControlPage page;

    LightPageHandler(LightControlPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Requests within changeIntervalMs of the last send are dropped while a send is
                // pending. Several requests arriving before the delayed send fires each queue one
                // more send.
                if (System.currentTimeMillis() - this.page.lastChangeTime > this.page.changeIntervalMs || !hasMessages(11)) {
                    sendEmptyMessageDelayed(11, this.page.changeIntervalMs);
                    return;
                }
                return;
            case 2:
                if (System.currentTimeMillis() - this.page.lastChangeTime > this.page.changeIntervalMs || !hasMessages(22)) {
                    sendEmptyMessageDelayed(22, this.page.changeIntervalMs);
                    return;
                }
                return;
            case 3:
                if (System.currentTimeMillis() - this.page.lastChangeTime > this.page.changeIntervalMs || !hasMessages(33)) {
                    sendEmptyMessageDelayed(33, this.page.changeIntervalMs);
                    return;
                }
                return;
            case 4:
            default:
                return;
            case 5:
                // Ends the border highlight that scheduleBorderReset set 400 ms earlier.
                this.page.backgroundImage.setBorderColor(Color.argb(16, 0, 0, 0));
                return;
            case 11:
                // Drops the extra copies queued meanwhile, so one send goes out per window,
                // carrying the value read at send time.
                removeMessages(11);
                Logger.debug("调节亮度:" + this.page.brightness);
                this.page.getGroup().changeBright(this.page.brightness);
                this.page.lastChangeTime = System.currentTimeMillis();
                return;
            case 22:
                removeMessages(22);
                Logger.debug("调节色温:" + this.page.cct);
                this.page.getGroup().changeCCT(this.page.cct);
                this.page.lastChangeTime = System.currentTimeMillis();
                return;
            case 33:
                return;
        }
    }
}
