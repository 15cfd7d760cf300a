/*
 * Handles permission results for ShareSettingActivity2. Only request code 200 is acted on.
 */
package cn.jaldano.simpleblesdk.activity.share;

import cn.calvito.smart.lzg.R;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

class Share2PermissionListener implements PermissionListener {
    final ShareSettingActivity2 activity;

    Share2PermissionListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onFailed(int requestCode, List<String> list) {
        if (requestCode == 200) {
            // The settings dialog opens only when a permission was denied for good. Its negative
            // button runs VoiceOffListener, which switches voice off.
            if (AndPermission.hasAlwaysDeniedPermission(this.activity, list)) {
                AndPermission.defaultSettingDialog(this.activity, 300).setTitle(R.string.sim_hint_record_error_title).setMessage(R.string.sim_hint_record_error_desc).setNegativeButton(R.string.sim_i_see, new VoiceOffListener(this)).show();
            }
        }
    }

    public void onSucceed(int requestCode, List<String> list) {
        if (requestCode == 200) {
            // This reopens the voice view with the state VoiceCheck2Listener saved in voiceShown
            // before asking.
            this.activity.showVoiceControlView(this.activity.voiceShown, "PermissionListener");
        }
    }
}
