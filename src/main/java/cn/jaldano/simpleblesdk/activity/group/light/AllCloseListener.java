/*
 * Sends command 0x3c with payload {0, -1} to the page's group on every click, with no sound or
 * other feedback.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class AllCloseListener implements View.OnClickListener {

    final SwitchPager page;

    AllCloseListener(SwitchPager page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.getGroup().sendCmd(0x3c, new byte[]{0, -1});
    }
}
