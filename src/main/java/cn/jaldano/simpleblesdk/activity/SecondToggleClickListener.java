/*
 * Click handler for a second button that makes the same turnOnOff call on the test screen's device
 * as the first toggle button.
 */
package cn.jaldano.simpleblesdk.activity;

import android.view.View;

class SecondToggleClickListener implements View.OnClickListener {
    final TestActivity activity;

    SecondToggleClickListener(TestActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.device.turnOnOff();
    }
}
