/*
 * Asks the user to confirm a remote-mode change, warning that paired devices must be paired again.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ModeSwitchClickListener implements View.OnClickListener {
    final ShareSettingActivity2 activity;

    ModeSwitchClickListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    public void onClick(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.title("温馨提示");
        builder.content("如果您已经配对过设备\n切模式需要重新配对设备");
        builder.positiveText("确定切换");
        builder.negativeText("取消");
        // The click has already changed remoteModeCheck. Confirming saves that new state, and
        // cancelling flips it back.
        builder.onPositive(new RemoteModeConfirmListener(this));
        builder.onNegative(new RevertCheckListener(this));
        // Outside touches and the back key are both turned off, so one of the two buttons always
        // decides.
        builder.canceledOnTouchOutside(false);
        builder.cancelable(false);
        builder.show();
    }
}
