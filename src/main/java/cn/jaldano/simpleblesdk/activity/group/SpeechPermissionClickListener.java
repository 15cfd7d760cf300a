/*
 * Opens the speech chat dialog from NewSimpleGroupActivity3 if audio recording is already
 * permitted, and otherwise requests that permission.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.calvito.speechbase.activity.SpeechChatDialog;

import com.yanzhenjie.permission.AndPermission;

class SpeechPermissionClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    SpeechPermissionClickListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    @Override
    public void onClick(View view) {
        if (AndPermission.hasPermission(this.activity, "android.permission.RECORD_AUDIO")) {
            new SpeechChatDialog(view.getContext()).show();
        } else {
            // Request code 200 matches the branch in CameraSpeechPermissionListener that opens the
            // speech dialog on a grant and shows the settings dialog on a permanent denial.
            AndPermission.with(this.activity).requestCode(200).permission("android.permission.RECORD_AUDIO").send();
        }
    }
}
