package cn.jaldano.simpleblesdk.control;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;

class DeviceRefreshTask implements Runnable {
    final LightControlDialog owner;

    DeviceRefreshTask(LightControlDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        // An all-F address marks a group entry. Its state is copied from a member found in the
        // group store.
        if (owner.device.get_macAddress().equals("FFFFFFFF")) {
            BaseGroup group = SimbleManager.getInstance().getGroupStore().getItem(owner.device.getGroupId());
            SimpleBleDevice findSimpleDevice = owner.findSimpleDevice(group);
            if (findSimpleDevice != null) {
                owner.device.setBright(findSimpleDevice.getBright());
                owner.device.setCctY(findSimpleDevice.getCctY());
                owner.device.setCctW(findSimpleDevice.getCctW());
                // true while the last command was sent less than a second ago
                owner.updateViews(System.currentTimeMillis() - owner.timestamp < 1000L);
                owner.syncCheckedButton();
            }
            return;
        }
        // The device is only touched when the store holds a SimpleBleDevice with this id. The open
        // check reads the stored device, which replaces the current reference.
        BaseDevice baseDevice = SimbleManager.getInstance().getDeviceStore().getItem(owner.device.get_id().intValue());
        if (!(baseDevice == null || !(baseDevice instanceof SimpleBleDevice))) {
            if (!((SimpleBleDevice) baseDevice).isOpen()) {
                owner.dismiss();
            } else {
                owner.device = (SimpleBleDevice) baseDevice;
                owner.updateViews(System.currentTimeMillis() - owner.timestamp < 1000L);
            }
        }
    }
}
