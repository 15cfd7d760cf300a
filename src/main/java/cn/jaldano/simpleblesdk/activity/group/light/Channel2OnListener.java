/*
 * Sends command 0x3c with payload {1, 2} to the page's group on every click, with no sound.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Channel2OnListener implements View.OnClickListener {

    final SwitchPager page;

    Channel2OnListener(SwitchPager page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.getGroup().sendCmd(0x3c, new byte[]{1, 2});
    }
}
