/*
 * Waits out the cancel grace period, which is 10 s with 1 s ticks when CancelOtaClickListener
 * starts it. Ticks do nothing; on finish it clears the error message and exits through the
 * listener's activity.
 */
package cn.calvito.simble.sigmesh.activity;

import android.os.CountDownTimer;

class ExitCountDownTimer   extends CountDownTimer {
    final CancelOtaClickListener clickListener;

    ExitCountDownTimer(CancelOtaClickListener clickListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.clickListener=clickListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
    @Override
    public void onFinish() {
        clickListener.activity.errorMsg=null;
        clickListener.activity.exitProcess(true);
    }
}
