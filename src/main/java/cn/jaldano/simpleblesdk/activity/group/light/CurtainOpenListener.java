/*
 * Handles a tap on the curtain page's open control by calling turnOn() on the group the pager
 * holds at that moment.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 窗帘开 窗帘界面
*/
class CurtainOpenListener implements View.OnClickListener {
    final CurtainPager curtainPager;

    CurtainOpenListener(CurtainPager curtainPager) {
        this.curtainPager = curtainPager;
    }

    public void onClick(View view) {
        this.curtainPager.getGroup().turnOn();
    }
}
