/*
 * Maps a numeric device type to a new device object: a switch, a sensor or a generic device.
 */
package cn.jaldano.simpleblesdk.pair;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.BleSensorDevice;
import cn.jaldano.simpleblesdk.bean.BleSwitchDevice;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.tools.Logger;

public class DeviceFactory {
    public static BaseSimpleBleDevice createDevice(int type) {
        BaseSimpleBleDevice dev;
        // Only the low eight bits count, so 0x1B2 also picks the switch device; any other code
        // falls back to the generic device.
        switch (type & 0xff) {
            case 0xb2:
                Logger.log("[设备] B2");
                dev = new BleSwitchDevice();
                break;
            case 0xB9:
                Logger.log("[设备] B9");
                dev = new BleSensorDevice();
                break;
            default:
                dev = new SimpleBleDevice();
                break;
        }
        return dev;
    }
}
