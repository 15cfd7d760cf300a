/*
 * Runs on the share-rights screen's message queue and acts on two message codes. Code 0 closes the
 * loading dialog if it is showing. Code 1 is a one-second tick that counts remainingSeconds down
 * and updates the label. When the count reaches zero it blanks the QR image, shows the expired
 * hint, and deletes the stored share code and creation time from ConfigStore.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;

class CountdownHandler extends Handler {
    final ShareRightActivity activity;

    CountdownHandler(ShareRightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 1:
                if (activity.remainingSeconds > 0) {
                    activity.remainingSeconds--;
                    activity.timeView.setText(String.format(activity.getString(R.string.sim_hint_code_time), activity.remainingSeconds));
                    // Pending ticks are removed before the next one is scheduled, so only one is
                    // ever queued and an extra 1 message cannot speed the count up.
                    activity.countdownHandler.removeMessages(1);
                    activity.countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // Once the count is zero, no further tick is scheduled.
                    activity.remainingSeconds = 0;
                    activity.countdownHandler.removeMessages(1);
                    activity.qrImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                    activity.timeView.setText(R.string.sim_hint_code_invalid);
                    ConfigStore.getInstance().remove("KEY_CODE_CREATE_CONTENT");
                    ConfigStore.getInstance().remove("KEY_CODE_CREATETIME");
                }
                break;
        }
    }
}
