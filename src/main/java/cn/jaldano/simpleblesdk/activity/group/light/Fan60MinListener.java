/*
 * On tap, passes 3600 to the fan group's fanTime(); FanPager binds it to the 60-minute timer
 * button.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Fan60MinListener implements View.OnClickListener {
    final FanPager fanPager;

    Fan60MinListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanTime(3600);
    }
}
