/*
 * Turns brightness-slider movement into throttled requests: each move stores a scaled value on the
 * page and asks the page's handler to schedule a send.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import cn.calvito.simble.BaseApplication;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/** Brightness seek listener; progress is scaled by 10 before sending. */
class BrightnessSeekListener implements OnSeekChangeListener {

    final LightControlPage page;

    BrightnessSeekListener(LightControlPage page) {
        this.page = page;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        // no-op
    }

    @Override
    public void onSeeking(SeekParams params) {
        // Progress 50 becomes 500. Message 1 lets LightPageHandler batch sends instead of sending
        // on every move.
        page.brightness = params.progress * 10;
        page.handler.sendEmptyMessage(1);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // On release the bar is read and the request repeated, so the final position is sent, then
        // sound and border feedback follow.
        page.brightness = seekBar.getProgress() * 10;
        page.handler.sendEmptyMessage(1);
        BaseApplication.appHelper.playSound();
        page.scheduleBorderReset();
    }
}
