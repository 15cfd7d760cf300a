/*
 * Handles a tap on the curtain page's close control by calling turnOff() on the group the pager
 * holds at that moment.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 窗帘关 窗帘页面
*/
class CurtainCloseListener implements View.OnClickListener {
    final CurtainPager curtainPager;

    CurtainCloseListener(CurtainPager curtainPager) {
        this.curtainPager = curtainPager;
    }

    public void onClick(View view) {
        this.curtainPager.getGroup().turnOff();
    }
}
