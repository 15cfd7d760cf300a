package cn.jaldano.simpleblesdk.activity.group;

import android.os.Handler;
import android.os.Message;

/**
 * Debounces slider changes. Codes 1-3 only schedule a send; codes 11/22/33 send whatever value the
 * activity holds when they run.
 */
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
                if (System.currentTimeMillis() - activity.lastActionTime > activity.animationDuration) {
                    sendEmptyMessageDelayed(11, activity.animationDuration);
                }
                break;

            case 2:
                // Color temperature adjust
                if (System.currentTimeMillis() - activity.lastActionTime > activity.animationDuration) {
                    sendEmptyMessageDelayed(22, activity.animationDuration);
                }
                break;

            case 3:
                // RGB color adjust
                if (System.currentTimeMillis() - activity.lastActionTime > activity.animationDuration) {
                    sendEmptyMessageDelayed(33, activity.animationDuration);
                }
                break;

            case 4:
                // Hide info text
                activity.infoText.startAnimation(activity.fadeOutAnimation);
                activity.animating = false;
                break;

            case 11:
                // Send bright command
                removeMessages(11);
                activity.device.changeBright(activity.pendingMode);
                activity.lastActionTime = System.currentTimeMillis();
                break;

            case 22:
                // Send color temperature command
                removeMessages(22);
                activity.device.changeCCT(activity.lastMode);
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
