/*
 * Click handler for the delete-group action on NewSimpleGroupActivity3. It closes the activity's
 * more popup if it is open, then asks for confirmation in a dialog whose red positive button hands
 * off to DeleteConfirmCallback.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.calvito.smart.lzg.R;

import com.afollestad.materialdialogs.MaterialDialog;

class DeleteGroupClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    DeleteGroupClickListener(NewSimpleGroupActivity3 activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The popup is dismissed before the dialog opens, so the two are never shown together.
        if (this.activity.morePopup != null) {
            this.activity.morePopup.dismiss();
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
        builder.title(R.string.sim_tips);
        builder.content(R.string.sim_delete_group_hint);
        builder.onPositive(new DeleteConfirmCallback(this));
        builder.positiveText(R.string.base_dialog_ok);
        builder.negativeText(R.string.sim_cancel);
        builder.positiveColor(this.activity.getResources().getColor(R.color.material_red_500));
        builder.show();
    }
}
