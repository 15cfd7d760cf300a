/*
 * Starts adding a BLE light to the group currently shown by NewSimpleGroupActivity3 when the bound
 * view is clicked, through the SimpleBleSdk singleton.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.jaldano.simpleblesdk.SimpleBleSdk;

class AddBleLightClickListener implements View.OnClickListener {
    final NewSimpleGroupActivity3 activity;

    AddBleLightClickListener(NewSimpleGroupActivity3 simpleGroupActivity3) {
        this.activity = simpleGroupActivity3;
    }

    @Override
    public void onClick(View view) {
        // The group is read at click time, so a group switched since creation is the one used; the
        // group and its id must be non-null, because intValue unboxes the id.
        SimpleBleSdk.getInstance().addBleLight(this.activity, this.activity.group.getGroupId().intValue());
    }
}
