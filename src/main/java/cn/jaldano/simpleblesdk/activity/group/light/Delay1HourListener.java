/*
 * On tap, passes 3600 seconds, one hour, to delayLightOffTimeWithSec on the RGB page's current
 * group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay1HourListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay1HourListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(3600);
    }
}
