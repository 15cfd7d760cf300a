/*
 * Click handler that asks the user to confirm leaving an unfinished sync; the dialog text depends
 * on whether the activity sends or receives, and confirming hands off to ExitConfirmListener.
 */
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
        builder.title("提示");
        // A syncType of 0 selects the sending-side wording; any other value selects the
        // receiving-side wording.
        builder.content(this.activity.syncType == 0 ? "未发送完成,确定退出?" : "未接收完成,确定退出?");
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.onPositive(new ExitConfirmListener(this));
        builder.show();
    }
}
