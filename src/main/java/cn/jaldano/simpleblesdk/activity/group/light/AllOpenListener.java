/*
 * Handles a tap on the all-open switch button by sending group command 60 with flag byte 0x01 and
 * mask 0xFF, which sets every channel bit.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 一键全开 开关页面
*/
class AllOpenListener implements View.OnClickListener {
    final SwitchPager switchPager;

    AllOpenListener(SwitchPager switchPage) {
        this.switchPager = switchPage;
    }

    public void onClick(View view) {
        this.switchPager.getGroup().sendCmd(60,new byte[]{0x01,(byte) 0xFF});
    }
}
