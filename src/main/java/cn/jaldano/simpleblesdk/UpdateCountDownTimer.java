/*
 * Count-down timer started by ActivityStartListener that does nothing on each tick and, when it
 * finishes, posts a CheckUpdateRunnable to the UI thread.
 */
package cn.jaldano.simpleblesdk;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

class UpdateCountDownTimer extends CountDownTimer {

    final Context context;

    final ActivityStartListener listener;

    UpdateCountDownTimer(ActivityStartListener listener, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        this.context = context;
    }

    /**
     * The stored context is cast to Activity, so the timer has to be built with an Activity
     * context for runOnUiThread to be reached.
     */
    @Override
    public void onFinish() {
        ((Activity)this.context).runOnUiThread(new CheckUpdateRunnable(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
