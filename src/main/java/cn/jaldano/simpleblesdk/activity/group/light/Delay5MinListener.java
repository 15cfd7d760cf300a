/*
 * On tap, passes 300 seconds, five minutes, to delayLightOffTimeWithSec on the RGB page's current
 * group.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.view.View;

class Delay5MinListener implements View.OnClickListener {
    final RgbControlPage lightPage;

    Delay5MinListener(RgbControlPage lightPage) {
        this.lightPage = lightPage;
    }

    public void onClick(View view) {
        this.lightPage.getGroup().delayLightOffTimeWithSec(300);
    }
}
