/*
 * On tap, passes 7200 seconds, two hours, to delayLightOffTimeWithSec on the RGB page's current
 * group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay2HourListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay2HourListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(7200);
    }
}
