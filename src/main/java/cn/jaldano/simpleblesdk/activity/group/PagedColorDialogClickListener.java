/*
 * Opens a ColorControlDialog for NewSimpleGroupActivity2's BLE device when the view is clicked.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.jaldano.simpleblesdk.control.ColorControlDialog;

class PagedColorDialogClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity2 activity;

    PagedColorDialogClickListener(NewSimpleGroupActivity2 simpleGroupActivity2) {
        this.activity = simpleGroupActivity2;
    }

    /**
     * Builds a new dialog on each click, using the bleDevice field as it is at click time.
     */
    @Override
    public void onClick(View v) {
        (new ColorControlDialog(activity, activity.bleDevice)).show();
    }
}
