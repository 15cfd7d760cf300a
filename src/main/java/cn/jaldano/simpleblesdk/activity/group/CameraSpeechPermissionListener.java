/*
 * Acts on AndPermission results for NewSimpleGroupActivity3 by request code. A grant for code 4000
 * opens CaptureActivity, and a grant for code 200 opens the speech chat dialog. A failed code 200
 * whose permissions are marked always-denied shows a settings dialog; all other failures are
 * ignored.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;

import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.activity.SpeechChatDialog;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

class CameraSpeechPermissionListener implements PermissionListener {
    final NewSimpleGroupActivity3 activity;

    CameraSpeechPermissionListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    @Override
    public void onFailed(int i, List<String> list) {
        // Only permanent denials get the dialog; 300 is the request code used for the settings
        // screen.
        if (i == 200 && AndPermission.hasAlwaysDeniedPermission(this.activity, list)) {
            // The negative button gets EmptyDialogClickListener, which takes no action on click.
            AndPermission.defaultSettingDialog(this.activity, 300).setTitle(R.string.sim_hint_record_error_title).setMessage(R.string.sim_hint_record_error_desc).setNegativeButton(R.string.sim_i_see, new EmptyDialogClickListener(this)).show();
        }
    }

    @Override
    public void onSucceed(int i, List<String> list) {
        if (i == 4000) {
            Intent intent = new Intent(this.activity, CaptureActivity.class);
            // The result returns to the activity under request code 1000.
            this.activity.startActivityForResult(intent, 1000);
        } else if (i == 200) {
            new SpeechChatDialog(this.activity).show();
        }
    }
}
