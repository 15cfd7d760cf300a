/*
 * Switches the SDK back to mode 0, applies it with changeModeAndData, then redraws the mode view.
 * ShareDataCallback runs the same apply-and-redraw steps after it sets mode 1.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

class ChangeModeClickListener implements View.OnClickListener {
    final ShareSettingActivity2 activity;

    ChangeModeClickListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onClick(View view) {
        SimpleBleSdk.getInstance().changeMode(0);
        SimpleBleSdk.getInstance().changeModeAndData();
        activity.refreshModeView();
    }
}
