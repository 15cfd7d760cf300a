package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.bean.BaseDevice;

import java.util.ArrayList;

/**
 * Deletes selected devices one at a time off the main thread, waiting 1100 ms after each.
 * DeleteDevicesConfirmCallback times its cleanup to this pace.
 */
class DeleteDevicesThread extends Thread {
    final DeleteDevicesConfirmCallback callback;

    DeleteDevicesThread(DeleteDevicesConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (BaseDevice device : (ArrayList<BaseDevice>) callback.devices) {
            if (device instanceof BaseSimpleBleDevice) {
                ((BaseSimpleBleDevice) device).delete();
                try {
                    Thread.sleep(1100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
