/*
 * On tap, sends command 60 with flag 0x01 and mask 0x08; Channel4OffListener differs only in its
 * flag byte, 0x00.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

/**
* 通道4打开 开关页面
*/
class Channel4OnListener implements View.OnClickListener {
    final SwitchPager switchPager;

    Channel4OnListener(SwitchPager switchPage) {
        this.switchPager = switchPage;
    }

    public void onClick(View view) {
        this.switchPager.getGroup().sendCmd(60,new byte[]{0x01,0x08});
    }
}
