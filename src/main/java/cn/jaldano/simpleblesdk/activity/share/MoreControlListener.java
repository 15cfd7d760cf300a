/*
 * Saves the checked state of the more-control switch to ConfigStore under KEY_MORE_CONTROL,
 * unchanged.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.widget.CompoundButton;

import cn.calvito.tools.ConfigStore;

class MoreControlListener implements CompoundButton.OnCheckedChangeListener {
    final ShareSettingActivity2 activity;

    MoreControlListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConfigStore.getInstance().put("KEY_MORE_CONTROL", isChecked);
    }
}
