/*
 * Handles a tap on the curtain page's stop control by calling nightMode() on the group the pager
 * holds at that moment.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 窗帘停 窗帘界面
*/
class CurtainStopListener implements View.OnClickListener {
    final CurtainPager curtainPager;

    CurtainStopListener(CurtainPager curtainPager) {
        this.curtainPager = curtainPager;
    }

    public void onClick(View view) {
        this.curtainPager.getGroup().nightMode();
    }
}
