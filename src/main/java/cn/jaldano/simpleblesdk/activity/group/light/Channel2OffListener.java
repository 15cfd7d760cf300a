/*
 * On tap, sends command 60 with flag 0x00 and mask 0x02, bit 1, to the group the switch page
 * holds.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 通道2 关闭 开关页面
*/
class Channel2OffListener implements View.OnClickListener {
    final SwitchPager switchPager;

    Channel2OffListener(SwitchPager switchPage) {
        this.switchPager = switchPage;
    }

    public void onClick(View view) {
        this.switchPager.getGroup().sendCmd(60,new byte[]{0x00,0x02});
    }
}
