package cn.jaldano.simpleblesdk.activity.group;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.calvito.simble.SdkManager;
import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.j.a_2;
import com.afollestad.materialdialogs.j.j_2;

class DeleteGroupClickListener22 implements j_2 {
    final NewSimpleGroupActivity2 activity;

    DeleteGroupClickListener22(NewSimpleGroupActivity2 simpleGroupActivity2) {
        this.activity = simpleGroupActivity2;
    }

    @Override
    public void onClick(@NonNull j materialDialog, @NonNull DialogAction dialogAction) {

        // dialogAction is not checked, so this runs for any action it is attached to. The command
        // goes out first. The progress dialog is then dismissed after 2000 ms whatever the result.
        // simpleGroup must be set.
        SimpleBleSdk.getInstance().sendFFCmd(250, new byte[]{(byte) -86}, activity.simpleGroup.getGroupId().intValue(), 1200L);
        a_2 builder = new a_2(materialDialog.getContext());
        builder.a(R.string.sim_hint_deleting);
        builder.a(true, 0);
        final j show = builder.c();
        SdkManager.handler.postDelayed(new DismissDialogRunnable22(this, show), 2000L);

    }
}
