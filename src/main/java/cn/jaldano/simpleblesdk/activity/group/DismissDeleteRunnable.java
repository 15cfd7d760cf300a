/*
 * Runs on the SDK handler once the deletion delay has passed. It closes the progress dialog,
 * removes each deleted BaseSimpleBleDevice from the shared device store by its integer id, and
 * then leaves edit mode on the screen that started the delete.
 */
package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.manager.SimbleManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

class DismissDeleteRunnable implements Runnable {
    final DeleteDevicesConfirmCallback callback;
    final MaterialDialog dialog;

    DismissDeleteRunnable(DeleteDevicesConfirmCallback callback, MaterialDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        for (BaseDevice device : (ArrayList<BaseDevice>) callback.devices) {
            if (device instanceof BaseSimpleBleDevice) {
                BaseSimpleBleDevice simpleDevice = (BaseSimpleBleDevice) device;
                SimbleManager.getInstance().getDeviceStore().removeItem(simpleDevice.get_id().intValue());
            }
        }
        // Passing the stored item switches the mode by its title: while editing, the title reads
        // exit-edit, so updateEditMode sets editMode to false.
        if (callback.activity.editMenuItem != null) {
            // 退出编辑模式
            callback.activity.updateEditMode(callback.activity.editMenuItem);
        }
    }
}
