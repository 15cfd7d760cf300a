/*
 * Throttles light changes from NewSimpleGroupActivity into BLE sends. Messages 1, 2 and 3 request
 * a brightness, colour temperature or RGB update. Each one schedules its send message (11, 22 or
 * 33) delayMs later, but only if more than delayMs has passed since lastActionTime. The send
 * messages read the activity's value at send time, push it to the device and reset lastActionTime.
 * Message 4 fades out the info text.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.os.Handler;
import android.os.Message;

class LightUpdateHandler extends Handler {
    final NewSimpleGroupActivity activity;

    LightUpdateHandler(NewSimpleGroupActivity simpleGroupActivity) {
        this.activity = simpleGroupActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Bright adjust
                if (System.currentTimeMillis() - activity.lastActionTime > activity.delayMs) {
                    sendEmptyMessageDelayed(11, activity.delayMs);
                }
                break;

            case 2:
                // Color temperature adjust
                if (System.currentTimeMillis() - activity.lastActionTime > activity.delayMs) {
                    sendEmptyMessageDelayed(22, activity.delayMs);
                }
                break;

            case 3:
                // RGB color adjust
                if (System.currentTimeMillis() - activity.lastActionTime > activity.delayMs) {
                    sendEmptyMessageDelayed(33, activity.delayMs);
                }
                break;

            case 4:
                // Hide info text
                activity.infoText.startAnimation(activity.fadeOutAnimation);
                activity.infoShown = false;
                break;

            case 11:
                // Send bright command
                removeMessages(11);
                // Sends the brightness held at this moment, so the latest slider value goes out
                // rather than the value at request time.
                activity.device.changeBright(activity.brightness);
                // Restarts the throttle window that cases 1, 2 and 3 check.
                activity.lastActionTime = System.currentTimeMillis();
                break;

            case 22:
                // Send color temperature command
                removeMessages(22);
                activity.device.changeCCT(activity.cct);
                activity.lastActionTime = System.currentTimeMillis();
                break;

            case 33:
                // Send RGB color command
                removeMessages(33);
                activity.device.changeRGB(activity.currentColor);
                activity.lastActionTime = System.currentTimeMillis();
                break;
        }
    }
}
