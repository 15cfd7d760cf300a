/*
 * Maps the checked radio button of NewSimpleGroupActivity2 to a ViewPager page. Brightness, colour
 * temperature and RGB share page 0 and also switch the main pager's mode. Fan goes to page 1,
 * curtain to page 2 and switch to page 3. Any other id does nothing.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.widget.RadioGroup;

import cn.calvito.smart.lzg.R;

class PagedRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final NewSimpleGroupActivity2 activity;

    PagedRadioCheckedListener(NewSimpleGroupActivity2 simpleGroupActivity2) {
        this.activity = simpleGroupActivity2;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            // The page is set first and the mode second; if mainPager is null, the page still
            // changes but no mode is shown.
            case R.id.rbtn_bright:
                this.activity.viewPager.setCurrentItem(0);
                if (this.activity.mainPager != null) {
                    // The value 5 is passed as-is to showBrightness.
                    this.activity.mainPager.showBrightness(5);
                    return;
                }
                return;
            case R.id.rbtn_cct:
                this.activity.viewPager.setCurrentItem(0);
                if (this.activity.mainPager != null) {
                    this.activity.mainPager.showCctMode(0);
                    return;
                }
                return;
            case R.id.rbtn_curtain:
                this.activity.viewPager.setCurrentItem(2);
                return;
            case R.id.rbtn_fan:
                this.activity.viewPager.setCurrentItem(1);
                return;
            case R.id.rbtn_switch:
                this.activity.viewPager.setCurrentItem(3);
                return;
            default:
                // RGB is matched in this nested switch, and any other id falls to its default and
                // returns.
                switch (i) {
                    case R.id.rbtn_rgb:
                        this.activity.viewPager.setCurrentItem(0);
                        if (this.activity.mainPager != null) {
                            this.activity.mainPager.showRgbMode();
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }
}
