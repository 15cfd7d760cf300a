/*
 * On tap, passes 0x80 to the fan group's fanSpeed(), the method the speed buttons call with 0–3.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class FanForwardListener implements View.OnClickListener {
    final FanPager fanPager;

    FanForwardListener(FanPager fanPager) {
        this.fanPager = fanPager;
    }

    public void onClick(View view) {
        this.fanPager.getGroup().fanSpeed(0x80);
    }
}
