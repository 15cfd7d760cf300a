/*
 * On tap, passes 3 to the fan group's fanSpeed(), the highest of the four speed values.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanSpeedHighListener implements View.OnClickListener {
    final FanPager fanPager;

    FanSpeedHighListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanSpeed(3);
    }
}
