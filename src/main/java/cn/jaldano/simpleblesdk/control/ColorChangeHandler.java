package cn.jaldano.simpleblesdk.control;

import android.os.Handler;
import android.os.Message;

/**
 * Throttles colour sends. Message 3 schedules 33 after throttleDelay, but only when the last send
 * is older than throttleDelay or no 33 is pending; otherwise the 3 is ignored, as the pending 33
 * sends the newest colour. Message 33 sends dialog.color and stamps the time.
 */
class ColorChangeHandler extends Handler {
    final ColorControlDialog dialog;

    ColorChangeHandler(ColorControlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        int i = msg.what;
        if (i != 3) {
            if (i == 33) {
                removeMessages(33);
                this.dialog.device.changeRGB(this.dialog.color);
                this.dialog.lastChangeTime = System.currentTimeMillis();
                return;
            }
            return;
        }
        if (System.currentTimeMillis() - this.dialog.lastChangeTime > this.dialog.throttleDelay || !hasMessages(33)) {
            sendEmptyMessageDelayed(33, this.dialog.throttleDelay);
        }
    }
}
