package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

class VoiceCheckListener implements View.OnClickListener {
    final ShareSettingActivity activity;

    VoiceCheckListener(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    /**
     * Save the switch state first, because SharePermissionListener later reads voiceShown to
     * reopen the same view.
     */
    public void onClick(View view) {
        activity.voiceShown = activity.voiceCheck.isChecked();
        activity.showVoiceControlView(activity.voiceShown, "onclick");
    }
}
