/*
 * Carries out one voice command on a device or a group and returns a status code: 0 for a handled
 * command and 4 for a status this method does not handle. LeIntentHandler works out the LE_Status
 * and the numeric argument and calls these methods. A device whose address is FFFFFFFF is routed
 * to the SimbleManager-wide calls instead of to a single device.
 */
package cn.jaldano.simpleblesdk.voice;

import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.speechbase.intent.LE_Status;

public class IntentExecutor {
    private static int adjustBrightness(BaseDevice device, LE_Status status, int param) {
        return 0;
    }

    public static int executeDevice(BaseDevice device, LE_Status status, int param) {
        // The address FFFFFFFF stands for all devices at once
        boolean deviceAll = device.get_macAddress().equals("FFFFFFFF");
        // Brightness floor, kept when the spoken value is below 30.
        int level = 30;
        switch (status) {
            case ON:
                if (deviceAll) {
                    SimbleManager.getInstance().setConnectMode(true);
                } else {
                    // ON writes false into the open flag and OFF writes true, each just before
                    // turnOnOff is called.
                    device.setOpen(false);
                    device.turnOnOff();
                }

                return 0;
            case OFF:
                if (deviceAll) {
                    SimbleManager.getInstance().setConnectMode(false);
                } else {
                    device.setOpen(true);
                    device.turnOnOff();
                }

                return 0;
            case CCT:
                if (deviceAll) {
                    SimbleManager.getInstance().onIndexChanged(param);
                } else {
                    device.changeCCT(param);
                }

                return 0;
            case BRIGHTNESS:
                // Clamps the brightness to the range 30..1000. For example 1500 gives 1000, 500
                // stays 500, and 10 keeps the default of 30.
                if (param > 1000) {
                    level = 1000;
                } else if (param >= 30) {
                    level = param;
                }

                if (deviceAll) {
                    SimbleManager.getInstance().setIndex(level);
                } else {
                    device.changeBright(level);
                }

                return 0;
            case BRIGHTNESS_ADD:
            case BRIGHTNESS_REDUCE:
                // Relative brightness changes go to adjustBrightness, whose result is returned as
                // it is.
                return adjustBrightness(device, status, param);
            default:
                // Code 4 makes LeIntentHandler.convert speak the "not supported" hint.
                return 4;
        }
    }

    /**
     * Group counterpart of executeDevice. Groups have no all-devices address, so every command
     * goes straight to the group object.
     */
    public static int executeGroup(BaseGroup group, LE_Status status, int param) {
        int level = 30;
        switch (status) {
            case ON:
                group.openGroup();
                return 0;
            case OFF:
                group.cloesGroup();
                return 0;
            case CCT:
                group.controlcct(param);
                return 0;
            case BRIGHTNESS:
                // Same 30..1000 clamp as in executeDevice: 2000 becomes 1000 and 5 becomes 30.
                if (param > 1000) {
                    level = 1000;
                } else if (param >= 30) {
                    level = param;
                }

                group.controlBright(level);
                return 0;
            case RGB:
                return 0;
            default:
                return 4;
        }
    }
}
