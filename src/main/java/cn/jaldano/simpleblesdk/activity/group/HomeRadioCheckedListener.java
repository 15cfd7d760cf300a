/*
 * Moves the viewPager of NewSimpleGroupActivity3 to the page that matches the radio button just
 * checked.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.widget.RadioGroup;

import cn.calvito.smart.lzg.R;

/**
 * Switches pages only: bright 0, fan 1, curtain 2, switch 3. Unlike PagedRadioCheckedListener, it
 * has no cct or rgb case and no mainPager call.
 */
class HomeRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final NewSimpleGroupActivity3 activity;

    HomeRadioCheckedListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Every case returns at once. Any other id, including the -1 that RadioGroup reports when
        // its check is cleared, falls to default and leaves the page unchanged.
        switch (i) {
            case R.id.rbtn_bright:
                this.activity.viewPager.setCurrentItem(0);
                return;
            // The cases follow the id names, not the page order, so curtain (page 2) comes before
            // fan (page 1).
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
                return;
        }
    }
}
