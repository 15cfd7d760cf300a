/*
 * Saves the inverse of the voice button switch under KEY_VOICE_BTN, so a checked switch stores
 * false.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.widget.CompoundButton;

import cn.calvito.tools.ConfigStore;

class VoiceButtonListener implements CompoundButton.OnCheckedChangeListener {
    final ShareSettingActivity2 activity;

    VoiceButtonListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConfigStore.getInstance().put("KEY_VOICE_BTN", !isChecked);
    }
}
