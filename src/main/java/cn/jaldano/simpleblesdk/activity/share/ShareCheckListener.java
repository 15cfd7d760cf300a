package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

class ShareCheckListener implements View.OnClickListener {
    final ShareSettingActivity activity;

    ShareCheckListener(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    /**
     * Save the switch state first, because SharePermissionListener later reads pendingFlag to
     * reopen the same view.
     */
    public void onClick(View view) {
        activity.pendingFlag = activity.voiceCheck.isChecked();
        activity.showVoiceControlView(activity.pendingFlag, "onclick");
    }
}
