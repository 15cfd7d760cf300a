/*
 * On click, asks for confirmation before leaving SycnDataNewActivity with a title, a message and
 * OK and Cancel buttons. Only the positive button has an action, ExitDialogCallback, which tears
 * the sync down.
 */
package cn.jaldano.simpleblesdk.activity.sycn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class NewSyncExitClickListener implements View.OnClickListener {
    final SycnDataNewActivity activity;

    NewSyncExitClickListener(SycnDataNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.title("提示");
        // A type of 0 shows the sending-not-finished message; any other value shows the
        // receiving-not-finished one.
        builder.content((this.activity.type == 0) ? "未发送完成,确定退出?" : "未接收完成,确定退出?");
        builder.positiveText("确定");
        builder.negativeText("取消");
        builder.onPositive(new ExitDialogCallback(this));
        builder.show();
    }
}
