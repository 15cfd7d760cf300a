/*
 * Shows a dialog telling the user that the floating-window permission is needed when
 * FloatPermissionHelper reports an error for ShareSettingActivity. It also clears
 * waitingVoiceResult, so onRestart does not finish turning voice on for a request that failed.
 */
package cn.jaldano.simpleblesdk.activity.share;

import cn.calvito.smart.lzg.R;
import cn.calvito.tools.floatwindow.FloatPermissionHelper;

import com.afollestad.materialdialogs.MaterialDialog;

class VoiceErrorCallback implements FloatPermissionHelper.ErrorCallback {
    final ShareSettingActivity activity;

    VoiceErrorCallback(ShareSettingActivity shareSettingActivity) {
        this.activity = shareSettingActivity;
    }

    @Override
    public void error() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.title(R.string.sim_sorry);
        builder.content(R.string.sim_hint_need_window);
        builder.positiveText(R.string.sim_i_see);
        builder.show();
        this.activity.waitingVoiceResult = false;
    }
}
