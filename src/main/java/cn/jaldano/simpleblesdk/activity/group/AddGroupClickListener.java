/*
 * Click listener that opens the SDK's add-group dialog with the clicked view's context; the stored
 * activity is not read by the click.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

class AddGroupClickListener implements View.OnClickListener {
    final GroupMangerActivity activity;

    AddGroupClickListener(GroupMangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SimpleBleSdk.showAddGroupDialog(v.getContext());
    }
}
