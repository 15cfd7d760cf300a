/*
 * On tap, passes 1800 seconds, thirty minutes, to delayLightOffTimeWithSec on the RGB page's
 * current group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay30MinListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay30MinListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(1800);
    }
}
