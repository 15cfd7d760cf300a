/*
 * On tap, passes 14400 to the fan group's fanTime(); FanPager binds it to the 240-minute timer
 * button.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Fan4HourListener implements View.OnClickListener {
    final FanPager fanPager;

    Fan4HourListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanTime(14400);
    }
}
