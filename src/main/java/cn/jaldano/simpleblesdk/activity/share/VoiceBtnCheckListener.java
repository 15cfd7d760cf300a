/*
 * Saves the voice-button checkbox as KEY_VOICE_BTN, inverted so that checked stores false.
 * ShareSettingActivity.initView negates the value on load, so the box reopens as the user left it.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.widget.CompoundButton;

import cn.calvito.tools.ConfigStore;

class VoiceBtnCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShareSettingActivity activity;

    VoiceBtnCheckListener(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        ConfigStore.getInstance().put("KEY_VOICE_BTN", !b);
    }
}
