/*
 * Keeps the voice switch state in voiceShown first, because Share2PermissionListener later reopens
 * the view from it.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

class VoiceCheck2Listener implements View.OnClickListener {
    final ShareSettingActivity2 activity;

    VoiceCheck2Listener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onClick(View view) {
        activity.voiceShown = activity.voiceCheck.isChecked();
        activity.showVoiceControlView(activity.voiceShown, "onclick");
    }
}
