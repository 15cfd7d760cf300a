/*
 * On tap, passes 14400 seconds, four hours, to delayLightOffTimeWithSec on the RGB page's current
 * group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay4HourListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay4HourListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(14400);
    }
}
