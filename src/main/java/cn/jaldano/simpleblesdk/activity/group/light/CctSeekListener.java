/*
 * Turns colour-temperature slider movement into throttled send requests by storing the raw
 * progress on the page and posting message 2 to its handler.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import cn.calvito.simble.BaseApplication;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/** Colour temperature seek listener. */
class CctSeekListener implements OnSeekChangeListener {

    final LightControlPage page;

    CctSeekListener(LightControlPage page) {
        this.page = page;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        // no-op
    }

    @Override
    public void onSeeking(SeekParams params) {
        // Progress is not scaled: a progress of 4700 reaches changeCCT as 4700.
        page.cct = params.progress;
        page.handler.sendEmptyMessage(2);
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // On release the bar's final value is requested once more, then a sound plays and the
        // border flashes.
        page.cct = seekBar.getProgress();
        page.handler.sendEmptyMessage(2);
        BaseApplication.appHelper.playSound();
        page.scheduleBorderReset();
    }
}
