/*
 * Handles the activity's handler messages on the looper of the thread that created it, reading the
 * activity's fields at handling time so the newest values are used. Message 1 calls pairOther and
 * message 2 calls unPairOther; each re-posts itself every 450 ms until a button press or finish
 * removes it. Message 0 sends delay, sensitivity and light mode in one call, and message 3 resyncs
 * the delay radios.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import android.os.Handler;
import android.os.Message;

import cn.calvito.tools.Logger;

class SensorHandler extends Handler {
    final BleSensorActivity activity;

    SensorHandler(BleSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //配对
                Logger.debug("对码...");
                activity.device.pairOther();
                // Removing before re-posting keeps at most one pending copy of the loop message.
                activity.handler.removeMessages(1);
                activity.handler.sendEmptyMessageDelayed(1, 450);
                break;
            case 2:
                Logger.debug("清码...");
                activity.device.unPairOther();
                activity.handler.removeMessages(2);
                activity.handler.sendEmptyMessageDelayed(2, 450);
                break;
            case 0:
                Logger.debug("发送：" + activity.timeValue+"_"+activity.infraredSensitivity+"_"+ activity.lightMode);
                activity.device.setTimeAndSensitivity(activity.timeValue, activity.infraredSensitivity, activity.lightMode);
                break;
            case 3:
                Logger.debug("更新界面");
                activity.syncTimeRadio("time handler");
                break;
        }
    }
}
