/*
 * On tap, passes 2 to the fan group's fanSpeed(), between low (1) and high (3).
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanSpeedMidListener implements View.OnClickListener {
    final FanPager fanPager;

    FanSpeedMidListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanSpeed(2);
    }
}
