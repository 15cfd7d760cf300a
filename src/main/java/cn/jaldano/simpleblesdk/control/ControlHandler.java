package cn.jaldano.simpleblesdk.control;

import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

/**
 * Messages 1, 2 and 3 are throttled requests. One schedules a send only if more than delayMillis
 * has passed since the last send or no send of its kind is pending; otherwise it is dropped.
 * Values are read when 11, 22 or 33 run, so the latest value set goes out.
 */
class ControlHandler extends Handler {
    final LightControlDialog owner;

    ControlHandler(LightControlDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void handleMessage(Message message) {
        RadioGroup radioGroup;
        switch (message.what) {
            case 1:
                if (System.currentTimeMillis() - owner.timestamp > owner.delayMillis || !hasMessages(11)) {
                    sendEmptyMessageDelayed(11, owner.delayMillis);
                    return;
                }
                return;
            case 2:
                if (System.currentTimeMillis() - owner.timestamp > owner.delayMillis || !hasMessages(22)) {
                    sendEmptyMessageDelayed(22, owner.delayMillis);
                    return;
                }
                return;
            case 3:
                if (System.currentTimeMillis() - owner.timestamp > owner.delayMillis || !hasMessages(33)) {
                    sendEmptyMessageDelayed(33, owner.delayMillis);
                    return;
                }
                return;
            case 11:
                // Drops duplicate queued sends. The timestamp restarts the throttle window.
                removeMessages(11);
                owner.device.changeBright(owner.brightness);
                owner.timestamp = System.currentTimeMillis();
                return;
            case 22:
                removeMessages(22);
                owner.device.changeCCT(owner.cct);
                owner.timestamp = System.currentTimeMillis();
                radioGroup = owner.modeGroup;
                break;
            case 33:
                removeMessages(33);
                owner.device.changeRGB(owner.color);
                owner.timestamp = System.currentTimeMillis();
                // A free RGB colour matches no preset, so both radio groups lose their checked
                // button.
                owner.modeGroup.clearCheck();
                radioGroup = owner.statusGroup;
                break;
            default:
                return;
        }
        radioGroup.clearCheck();
    }
}
