/*
 * Moves the group dialog's pager to the page for the checked tab. The brightness, CCT and RGB tabs
 * all share page 0 and only change what the light page shows. Fan, curtain and switch go to pages
 * 1, 2 and 3, matching the order in which GroupControlDialog.initTabs adds its pages.
 */
package cn.jaldano.simpleblesdk.control;

import android.widget.RadioGroup;

import cn.calvito.smart.lzg.R;

class ControlTabListener implements RadioGroup.OnCheckedChangeListener {
    final GroupControlDialog owner;

    ControlTabListener(GroupControlDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.rbtn_bright) {
            // Passing false switches pages without the scroll animation.
            owner.pager.setCurrentItem(0, false);
            if (owner.lightPage != null) {
                owner.lightPage.showBrightness(5);
            }
        } else if (i == R.id.rbtn_cct) {
            owner.pager.setCurrentItem(0, false);
            if (owner.lightPage != null) {
                owner.lightPage.showCctMode(0);
            }
        } else if (i == R.id.rbtn_rgb) {
            owner.pager.setCurrentItem(0, false);
            if (owner.lightPage != null) {
                owner.lightPage.showRgbMode();
            }
        } else if (i == R.id.rbtn_fan) {
            owner.pager.setCurrentItem(1, false);
        } else if (i == R.id.rbtn_curtain) {
            owner.pager.setCurrentItem(2, false);
        } else if (i == R.id.rbtn_switch) {
            owner.pager.setCurrentItem(3, false);
        }
    }
}
