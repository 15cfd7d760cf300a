/*
 * On tap, sends command 60 to the switch page's group with flag 0x00 and channel mask 0x01, the
 * lowest bit.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 通道1 关闭 开关页面
*/
class Channel1OffListener implements View.OnClickListener {
    final SwitchPager switchPager;

    Channel1OffListener(SwitchPager switchPage) {
        this.switchPager = switchPage;
    }

    public void onClick(View view) {
        this.switchPager.getGroup().sendCmd(60,new byte[]{0x00,0x01});
    }
}
