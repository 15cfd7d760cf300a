/*
 * Runs after the user confirms the dialog from ShowDeleteDialogClickListener. It sends the delete
 * command for NewSimpleGroupActivity3's current group, shows an indeterminate "deleting" dialog,
 * and schedules HomeDeleteDismissRunnable to close it after two seconds.
 */
package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.simble.SdkManager;
import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class HomeDeleteGroupCallback implements MaterialDialog.SingleButtonCallback {
    final ShowDeleteDialogClickListener owner;

    HomeDeleteGroupCallback(ShowDeleteDialogClickListener deleteDialogClickListener) {
        this.owner = deleteDialogClickListener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        // Reaches the activity through the owning listener and reads its group at confirm time; it
        // sends code 250 with one payload byte and 1200 as the last argument.
        SimpleBleSdk.getInstance().sendFFCmd(250, new byte[]{(byte) -86}, owner.activity.group.getGroupId().intValue(), 1200L);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(materialDialog.getContext());
        builder.content(R.string.sim_hint_deleting);
        builder.progress(true, 0);
        final MaterialDialog show = builder.show();
        // The close is time-based only and is not tied to the command's outcome.
        SdkManager.handler.postDelayed(new HomeDeleteDismissRunnable(this, show), 2000L);
    }
}
