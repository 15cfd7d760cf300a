/*
 * Runs the share-code expiry countdown for ShareSettingActivity, reading and writing the
 * activity's package-private fields. Message 0 closes the activity's progress dialog if it is
 * showing. Message 1 takes one second off countdownSeconds, rewrites the time label and posts
 * itself again one second later. When the count has reached zero, it blanks the code image, marks
 * the code invalid and removes the stored code content and creation time, so restoreShareCode
 * finds nothing to restore.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;

class CountdownHandler extends Handler {
    final ShareSettingActivity activity;

    CountdownHandler(ShareSettingActivity shareSettingActivity) {
        // The no-argument Handler constructor binds to the current thread's Looper; the activity
        // creates this in a field initializer, so it runs on the thread that builds the activity.
        super();
        this.activity = shareSettingActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                    return;
                }
                return;
            case 1:
                if (activity.countdownSeconds > 0) {
                    activity.countdownSeconds--;
                    activity.timeText.setText(String.format(this.activity.getString(R.string.sim_hint_code_time), activity.countdownSeconds));
                    // Clearing pending ticks before re-posting keeps at most one message 1 queued,
                    // so an extra sendEmptyMessage(1) cannot make the count run faster.
                    activity.timerHandler.removeMessages(1);
                    activity.timerHandler.sendEmptyMessageDelayed(1, 1000);
                    return;
                }
                // Reached once the count is zero or below; it is clamped to 0 and no further tick
                // is posted, which ends the chain.
                this.activity.countdownSeconds = 0;
                this.activity.timerHandler.removeMessages(1);
                this.activity.codeImageView.setImageDrawable(new ColorDrawable(Color.WHITE));
                this.activity.timeText.setText(R.string.sim_hint_code_invalid);
                ConfigStore.getInstance().remove("KEY_CODE_CREATE_CONTENT");
                ConfigStore.getInstance().remove("KEY_CODE_CREATETIME");
                return;
        }
    }
}
