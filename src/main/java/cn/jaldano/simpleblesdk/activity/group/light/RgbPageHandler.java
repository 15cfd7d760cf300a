/*
 * Throttles seek-arc updates into group commands. Messages 1, 2 and 3 from the arc listener each
 * schedule a delayed send (11, 22, 33) of brightness, colour temperature or RGB colour. A send
 * reads the page's field when it fires, so it carries the newest value. It then stamps
 * lastTouchTime, which the throttle check compares against. Message 4 hides the info text.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.os.Handler;
import android.os.Message;

import cn.calvito.tools.Logger;

class RgbPageHandler extends Handler {
    final RgbControlPage page;

    RgbPageHandler(RgbControlPage rgbControlPage) {
        this.page = rgbControlPage;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            // 1/2/3: 距上次发送超过间隔时, 延时发送 11/22/33
            case 1:
                // A request arriving within delayMs of the last send is queued only when no send
                // is pending. The pending send picks up the newest value.
                if (System.currentTimeMillis() - this.page.lastTouchTime > this.page.delayMs || !hasMessages(11)) {
                    sendEmptyMessageDelayed(11, this.page.delayMs);
                    return;
                }
                return;
            case 2:
                if (System.currentTimeMillis() - this.page.lastTouchTime > this.page.delayMs || !hasMessages(22)) {
                    sendEmptyMessageDelayed(22, this.page.delayMs);
                    return;
                }
                return;
            case 3:
                if (System.currentTimeMillis() - this.page.lastTouchTime > this.page.delayMs || !hasMessages(33)) {
                    sendEmptyMessageDelayed(33, this.page.delayMs);
                    return;
                }
                return;
            case 4:
                // Plays the fade-out and marks the info text hidden, so it can be shown again
                // later.
                this.page.infoText.startAnimation(this.page.fadeOut);
                this.page.infoShown = false;
                return;
            case 11:
                // Drops any further queued 11s so a burst of requests ends in one command.
                removeMessages(11);
                Logger.log("调节亮度:" + this.page.brightness);
                this.page.getGroup().changeBright(this.page.brightness);
                // Stamps the send time: requests within delayMs of it are dropped while a send is
                // pending.
                this.page.lastTouchTime = System.currentTimeMillis();
                return;
            case 22:
                removeMessages(22);
                Logger.log("调节色温:" + this.page.cct);
                this.page.getGroup().changeCCT(this.page.cct);
                this.page.lastTouchTime = System.currentTimeMillis();
                return;
            case 33:
                removeMessages(33);
                Logger.log("调节颜色:" + Integer.toHexString(this.page.color));
                this.page.getGroup().changeRGB(this.page.color);
                this.page.lastTouchTime = System.currentTimeMillis();
                return;
            default:
                return;
        }
    }
}
