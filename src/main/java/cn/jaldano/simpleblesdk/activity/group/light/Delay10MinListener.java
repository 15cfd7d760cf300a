/*
 * On tap, passes 600 seconds, ten minutes, to delayLightOffTimeWithSec on the RGB page's current
 * group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay10MinListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay10MinListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(600);
    }
}
