/*
 * On tap, passes 28800 seconds, eight hours, to delayLightOffTimeWithSec on the RGB page's current
 * group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay8HourListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay8HourListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(28800);
    }
}
