/*
 * Saves the "refresh right now" checkbox to ConfigStore, sets BaseSimpleBleDevice.isUpdateFirst to
 * the checked state, and asks the group store to notify its listeners so the change takes effect
 * at once.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.widget.CompoundButton;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.tools.ConfigStore;

class RefreshCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShareSettingActivity activity;

    RefreshCheckListener(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stored inverted: checked saves false. ShareSettingActivity.initView negates the stored
        // value when it restores the box, so the round trip returns the box to its last state.
        ConfigStore.getInstance().put("KEY_REFRESH_RIGHT_NOW", !b);
        if (b) {
            BaseSimpleBleDevice.isUpdateFirst = true;
            SimbleManager.getInstance().getGroupStore().notifyUpdate();
        } else {
            BaseSimpleBleDevice.isUpdateFirst = false;
            SimbleManager.getInstance().getGroupStore().notifyUpdate();
        }
    }
}
