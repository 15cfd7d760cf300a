package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.j.a_2;

/**
 * Shows the confirmation for deleting activity.group. The delete command itself is sent only by
 * DeleteGroupClickListener32.
 */
class ShowDeleteDialogClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    ShowDeleteDialogClickListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    @Override
    public void onClick(View view) {
        a_2 builder = new a_2(this.activity);
        builder.g(R.string.sim_tips);
        builder.a(R.string.sim_delete_group_hint);
        builder.c(new DeleteGroupClickListener32(this));
        builder.f(R.string.base_dialog_ok);
        builder.c(R.string.sim_cancel);
        builder.e(this.activity.getResources().getColor(R.color.material_red_500));
        builder.c();
    }
}
