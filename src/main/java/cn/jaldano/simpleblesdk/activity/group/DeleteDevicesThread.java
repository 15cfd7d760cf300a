package cn.jaldano.simpleblesdk.activity.group;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.calvito.simble.bean.BaseDevice;

import java.util.ArrayList;

/**
 * Deletes selected devices one at a time off the main thread, waiting 1100 ms after each.
 * DeleteConfirmCallback2 times its cleanup to this pace.
 */
class DeleteDevicesThread extends Thread {
    final DeleteConfirmCallback2 callback;

    DeleteDevicesThread(DeleteConfirmCallback2 callback) {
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
