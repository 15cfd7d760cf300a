/*
 * On tap, sends command 60 with flag 0x00 and mask 0x08, bit 3; Channel4OnListener sends the same
 * mask with flag 0x01.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 通道4 关闭 开关页面
*/
class Channel4OffListener implements View.OnClickListener {
    final SwitchPager switchPager;

    Channel4OffListener(SwitchPager switchPage) {
        this.switchPager = switchPage;
    }

    public void onClick(View view) {
        this.switchPager.getGroup().sendCmd(60,new byte[]{0x00,0x08});
    }
}
