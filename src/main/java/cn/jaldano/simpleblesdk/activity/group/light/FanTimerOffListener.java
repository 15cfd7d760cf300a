/*
 * On tap, passes 0 to the fan group's fanTime(), the value of the timer-off button.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanTimerOffListener implements View.OnClickListener {
    final FanPager fanPager;

    FanTimerOffListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanTime(0);
    }
}
