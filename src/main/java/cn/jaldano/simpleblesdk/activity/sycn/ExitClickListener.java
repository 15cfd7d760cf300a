package cn.jaldano.simpleblesdk.activity.sycn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Exit click listener.
 */
class ExitClickListener implements View.OnClickListener {
    final SycnDataActivity activity;

    ExitClickListener(SycnDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.e("提示");
        builder.a(this.activity.syncType == 0 ? "未发送完成,确定退出?" : "未接收完成,确定退出?");
        builder.d("确定");
        builder.b("取消");
        builder.c(new ExitConfirmListener(this));
        builder.c();
    }
}
