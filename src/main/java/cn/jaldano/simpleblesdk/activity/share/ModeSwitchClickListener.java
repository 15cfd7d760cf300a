package cn.jaldano.simpleblesdk.activity.share;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class ModeSwitchClickListener implements View.OnClickListener {
    final ShareSettingActivity2 activity;

    ModeSwitchClickListener(ShareSettingActivity2 shareSettingActivity2) {
        this.activity = shareSettingActivity2;
    }

    /**
     * Shows a confirmation dialog. RemoteModeConfirmListener keeps and applies the new switch
     * state, and RevertCheckListener flips it back.
     */
    public void onClick(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.e("温馨提示");
        builder.a("如果您已经配对过设备\n切模式需要重新配对设备");
        builder.d("确定切换");
        builder.b("取消");
        builder.c(new RemoteModeConfirmListener(this));
        builder.a(new RevertCheckListener(this));
        builder.c(false);
        builder.b(false);
        builder.c();
    }
}
