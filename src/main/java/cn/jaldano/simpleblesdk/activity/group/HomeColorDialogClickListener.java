/*
 * A click listener for NewSimpleGroupActivity3 that opens a color control dialog for the
 * activity's device.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.jaldano.simpleblesdk.control.ColorControlDialog;

/**
 * Each click opens a new ColorControlDialog for the activity's bleDevice.
 */
class HomeColorDialogClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    HomeColorDialogClickListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    /**
     * bleDevice is read at click time, so the device current when the user clicks is the one
     * shown.
     */
    @Override
    public void onClick(View v) {
        (new ColorControlDialog(activity, activity.bleDevice)).show();
    }
}
