/*
 * Select-all toggle for the group list. If every row is selected, all simple devices are
 * deselected; otherwise all are selected. The icon is then switched and the device store is
 * notified so the change is saved.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.view.View;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;

class SelectAllClickListener implements View.OnClickListener {
    final SimpleGroupActivity activity;

    SelectAllClickListener(SimpleGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adapter == null) {
            return;
        }
        boolean selectedAll = activity.adapter.isAllSelected();
        for (int i = 0, size = activity.adapter.getCount(); i < size; i++) {
            if (activity.adapter.getItem(i) instanceof BaseSimpleBleDevice) {
                ((BaseSimpleBleDevice) activity.adapter.getItem(i)).setSelected(!selectedAll);
            }
        }
        // The icon shows the inverse of the old state: if everything was selected before, nothing
        // is selected now.
        activity.selectGroupIcon.setImageResource(selectedAll ? R.drawable.base_ic_device_dis_select : R.drawable.base_ic_device_select);
        // 保存。
        SimbleManager.getInstance().getDeviceStore().notifyUpdate();
    }
}
