/*
 * On tap, passes 7200 to the fan group's fanTime(); FanPager binds it to the 120-minute timer
 * button.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Fan2HourListener implements View.OnClickListener {
    final FanPager fanPager;

    Fan2HourListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanTime(7200);
    }
}
