/*
 * Applies the update-first switch: it stores the inverse under KEY_REFRESH_RIGHT_NOW and sets the
 * static BaseSimpleBleDevice.isUpdateFirst flag.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.widget.CompoundButton;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.tools.ConfigStore;

class RefreshNowListener implements CompoundButton.OnCheckedChangeListener {
    final ShareSettingActivity2 activity;

    RefreshNowListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isUpdateFirst) {
        ConfigStore.getInstance().put("KEY_REFRESH_RIGHT_NOW", !isUpdateFirst);
        BaseSimpleBleDevice.isUpdateFirst = isUpdateFirst;
        // The static flag is set before this call, so anything notifyUpdate triggers sees the new
        // value.
        SimbleManager.getInstance().getGroupStore().notifyUpdate();
    }
}
