/*
 * On tap, passes 1 to the fan group's fanSpeed(), the lowest nonzero speed value.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanSpeedLowListener implements View.OnClickListener {
    final FanPager fanPager;

    FanSpeedLowListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanSpeed(1);
    }
}
