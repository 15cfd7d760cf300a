/*
 * Handles permission results for ShareSettingActivity. Request code 200 covers voice and 4000
 * covers scanning a code, and other codes are ignored.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.content.Intent;

import cn.calvito.smart.lzg.R;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

class SharePermissionListener implements PermissionListener {
    final ShareSettingActivity activity;

    SharePermissionListener(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    public void onFailed(int requestCode, List<String> list) {
        if (requestCode == 200) {
            // The settings dialog opens with request code 300 only when a permission was denied
            // for good. Its negative button runs SetFloatBallOffListener, which turns the voice
            // switch off.
            if (AndPermission.hasAlwaysDeniedPermission(this.activity, list)) {
                AndPermission.defaultSettingDialog(this.activity, 300).setTitle(R.string.sim_hint_record_error_title).setMessage(R.string.sim_hint_record_error_desc).setNegativeButton(R.string.sim_i_see, new SetFloatBallOffListener(this)).show();
            }
        }
    }

    public void onSucceed(int requestCode, List<String> list) {
        Intent intent;
        if (requestCode == 200) {
            // This reopens the voice view with the state VoiceCheckListener saved in voiceShown.
            this.activity.showVoiceControlView(this.activity.voiceShown, "PermissionListener");
        } else if (requestCode == 4000) {
            // The zxing CaptureActivity is started for a result with request code 1000, only after
            // the permission is granted.
            intent = new Intent(this.activity, CaptureActivity.class);
            this.activity.startActivityForResult(intent, 1000);
        }
    }
}
