/*
 * On tap, passes 0x81 to the fan group's fanSpeed(); the forward button sends 0x80 instead.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanReverseListener implements View.OnClickListener {
    final FanPager fanPager;

    FanReverseListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanSpeed(0x81);
    }
}
