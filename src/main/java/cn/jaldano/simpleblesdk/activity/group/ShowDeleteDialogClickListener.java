/*
 * Shows a confirmation dialog for deleting NewSimpleGroupActivity3's current group, with a red OK
 * button and a cancel button.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Shows the confirmation for deleting activity.group. The delete command itself is sent only by
 * HomeDeleteGroupCallback.
 */
class ShowDeleteDialogClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    ShowDeleteDialogClickListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    @Override
    public void onClick(View view) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.title(R.string.sim_tips);
        builder.content(R.string.sim_delete_group_hint);
        // The callback receives this listener and reaches the activity through its activity field,
        // reading the group only when OK is pressed.
        builder.onPositive(new HomeDeleteGroupCallback(this));
        builder.positiveText(R.string.base_dialog_ok);
        // No handler is attached to cancel.
        builder.negativeText(R.string.sim_cancel);
        builder.positiveColor(this.activity.getResources().getColor(R.color.material_red_500));
        builder.show();
    }
}
