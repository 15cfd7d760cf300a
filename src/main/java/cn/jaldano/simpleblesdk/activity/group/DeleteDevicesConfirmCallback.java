/*
 * Handles the confirm button of the delete-devices dialog. It starts a background thread that
 * deletes the chosen devices one by one. When the shared SDK handler exists, it also shows a
 * spinning progress dialog and schedules that dialog's dismissal and the store cleanup for after
 * the deletions should be done.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.calvito.simble.SdkManager;
import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

class DeleteDevicesConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final SimpleGroupActivity activity;
    final ArrayList devices;

    DeleteDevicesConfirmCallback(SimpleGroupActivity activity, ArrayList devices) {
        this.activity = activity;
        this.devices = devices;
    }

    @Override
    public void onClick(@androidx.annotation.NonNull MaterialDialog clickedDialog, @androidx.annotation.NonNull DialogAction which) {
        //开始删除
        new DeleteDevicesThread(this).start();

        if (SdkManager.handler != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content(R.string.sim_hint_deleting);
            builder.progress(true, 0);
            MaterialDialog dialog = builder.show();
            // The delay follows the thread's 1100 ms wait per device plus 500 ms slack; for 3
            // listed devices, 3*1100+500 = 3800 ms.
            SdkManager.handler.postDelayed(new DismissDeleteRunnable(this, dialog), devices.size() * 1100 + 500);
        }
    }
}
