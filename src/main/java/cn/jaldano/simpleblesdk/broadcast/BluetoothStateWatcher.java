/*
 * Listener that initBle registers to restart the center's scan whenever Bluetooth is switched on.
 */
package cn.jaldano.simpleblesdk.broadcast;

import cn.calvito.tools.Logger;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;

class BluetoothStateWatcher extends BluetoothStateListener {
    final BroadcastCenter center;

    BluetoothStateWatcher(BroadcastCenter center) {
        this.center = center;
    }

    @Override
    public void onBluetoothStateChanged(boolean b) {
        Logger.log("[LeBleBroadcastProcessingCenter]蓝牙开关状态：" + b);
        // Switch-off events, and events before initBle has made the scanner, are only logged.
        if (b && center.scanner != null) {
            center.scanner.startScan();
        }
    }
}
