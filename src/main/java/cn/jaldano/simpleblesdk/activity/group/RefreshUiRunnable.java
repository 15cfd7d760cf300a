/*
 * Redraws the group screen on the UI thread after device events. It reloads the group's data,
 * re-applies edit mode to the reloaded simple devices, hands the new list to the adapter, and
 * updates the power and select-all icons.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.smart.lzg.R;

class RefreshUiRunnable implements Runnable {
    final SimpleGroupActivity activity;

    RefreshUiRunnable(SimpleGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.group.updateData();
        // The activity's edit flag is set again on every simple device the reload returned, so
        // rows stay in edit mode.
        if (activity.editMode) {
            for (BaseDevice device : activity.group.getDevicesList()) {
                if (device instanceof BaseSimpleBleDevice) {
                    ((BaseSimpleBleDevice) device).setEditMode(activity.editMode);
                }
            }
        }
        // replaceData returns false when a new row layout appeared; the list then needs the adapter
        // set again to learn the new view type count.
        if (!activity.adapter.replaceData(activity.group.getDevicesList())) {
            activity.listView.setAdapter(activity.adapter);
        }
        // In isUpdateFirst mode the power icon stays at the fixed image set in initView.
        if (!BaseSimpleBleDevice.isUpdateFirst) {
            activity.groupIcon.setImageResource(activity.group.isOpen() ? R.drawable.btn_light : R.drawable.btn_lightrgb_a);
        }
        // Select-all shows as checked only for a non-empty list in which every item is selected.
        activity.selectGroupIcon.setImageResource(activity.adapter.isAllSelected() && activity.adapter.getCount() > 0 ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
    }
}
