/*
 * On tap, passes 0 to the fan group's fanSpeed(), the value of the speed-off button.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanSpeedOffListener implements View.OnClickListener {
    final FanPager fanPager;

    FanSpeedOffListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanSpeed(0);
    }
}
