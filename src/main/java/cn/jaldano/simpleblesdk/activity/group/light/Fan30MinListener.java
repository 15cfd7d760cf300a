/*
 * On tap, passes 1800 to the fan group's fanTime(); FanPager binds it to the 30-minute timer
 * button.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Fan30MinListener implements View.OnClickListener {
    final FanPager fanPager;

    Fan30MinListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanTime(1800);
    }
}
