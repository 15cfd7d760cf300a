/*
 * Data processor for simple BLE lights that turns UI values into commands sent through
 * SimpleBleSdk.sendFFCmd and manages the SimpleBleDevice entries in the device store. Before a
 * reset or a re-add, checkBleAvailable publishes an "error" ParamItem on AppObservable when
 * Bluetooth is off or advertising is unsupported. Otherwise the simple devices are cleared and a
 * flash-command task is posted on the SDK handler 300 ms later.
 */
package cn.jaldano.simpleblesdk;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.SdkManager;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.sdk.data.DataProcessor;
import cn.calvito.smart.lzg.R;

import java.util.List;

public class SimpleBleController extends DataProcessor {

    @Override
    public void setIndex(int progress) {
        // Splits one progress value into two bytes; for example, 300 gives cold 1 and warm 45.
        int cold = progress / 255;
        int warm = progress % 255;
        SimpleBleSdk.getInstance().sendFFCmd(0x08, new byte[]{(byte) cold, (byte) warm}, 0x190L);
    }

    @Override
    public void onReceive(List<Object> list) {
        if (list == null) {
            SimpleBleSdk.getInstance().sendFFCmd(0x01, new byte[]{(byte) -86}, 0x190L);
        }
    }

    @Override
    public void reset() {
        // checkBleAvailable returns true when Bluetooth cannot be used, so the reset stops here
        // after the error has been published.
        if (checkBleAvailable()) {
            return;
        }
        removeSimpleDevices();
        SdkManager.handler.postDelayed(new SendFlashCmdRetryTask(this), 300L);
    }

    @Override
    public void onIndexChanged(int index) {
        int brightness;
        int tempBrightness;
        // Above 4700 brightness falls from 128, and below it the second value rises; for example,
        // 5550 gives (850*128)/1700 = 64 brightness, and 3850 gives 64 for the second value.
        if (index > 4700) {
            tempBrightness = 128;
            brightness = (int) (((6400 - index) * 128) / 1700.0f);
        } else if (index != 4700) {
            brightness = 128;
            tempBrightness = (int) (((index - 3000) * 128) / 1700.0f);
        } else {
            brightness = 128;
            tempBrightness = 128;
        }
        SimpleBleSdk.getInstance().sendFFCmd(0x0D, new byte[]{(byte) tempBrightness, (byte) brightness}, 0x190L);

    }

    @Override
    public void onSend(List<Object> list) {
        if (list == null) {
            SimpleBleSdk.getInstance().sendFFCmd(0x00, new byte[]{(byte) 1}, 400L);
        }
    }


    /**
     * Returns true, not false, when Bluetooth is unusable. When Bluetooth is off, it also removes
     * the simple devices; when advertising is unsupported, the devices are kept.
     */
    public boolean checkBleAvailable() {
        if (!BroadcastCenter.getInstance().isBluetoothOpened()) {
            AppObservable.getInstance().publish(
                    new ParamItem("error", new TimedCommandTask(this, SimpleBleSdk.getInstance().getStrById(R.string.sim_hint_not_open_ble),
                            SimpleBleSdk.getInstance().getStrById(R.string.sim_hint_open_ble), -1L)));

            removeSimpleDevices();
            return true;
        } else if (!BroadcastCenter.getInstance().isAdvertisingSupported()) {

            AppObservable.getInstance().publish(
                    new ParamItem("error", new DelayedCommandTask(this, SimpleBleSdk.getInstance().getStrById(R.string.sim_ble_not_suppot))));

            return true;
        }
        return false;
    }

    /**
     * Uses i-- after each removal so the entry that shifts into index i is checked too; for
     * example, with [simple, other], the other entry is still visited.
     */
    public void removeSimpleDevices() {
        for (int i = 0; i < SimbleManager.getInstance().getDeviceStore().getItems().size(); i++) {
            BaseDevice baseDevice = (BaseDevice) SimbleManager.getInstance().getDeviceStore().getItems().valueAt(i);
            if (baseDevice instanceof SimpleBleDevice) {
                SimbleManager.getInstance().getDeviceStore().removeItem(baseDevice.get_id().intValue());
                i--;
            }
        }
    }

    /**
     * Same flow as reset, but it posts SendFlashCmdTask instead of the retry task.
     */
    public void restartAddDevice() {
        if (!checkBleAvailable()) {
            removeSimpleDevices();
            SdkManager.handler.postDelayed(new SendFlashCmdTask(this), 300L);
        }
    }
}
