/*
 * Click handler that toggles the test screen's device on or off through turnOnOff when its button
 * is tapped.
 */
package cn.jaldano.simpleblesdk.activity;

import android.view.View;

class DeviceToggleClickListener implements View.OnClickListener {
    final TestActivity activity;

    DeviceToggleClickListener(TestActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.device.turnOnOff();
    }
}
