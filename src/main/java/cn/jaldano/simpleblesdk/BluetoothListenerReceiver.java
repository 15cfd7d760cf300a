/*
 * Broadcast receiver for Bluetooth adapter state changes. Three of the four states are only
 * logged. On STATE_ON it asks the BroadcastCenter singleton to initialise BLE again and then calls
 * stopScan.
 */
package cn.jaldano.simpleblesdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.calvito.tools.Logger;

/**
 * 监听蓝牙
 */
public class BluetoothListenerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored, so the receiver works with any registration.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//监听蓝牙开关
                // When the state extra is missing the default 0 is used; it matches none of the
                // adapter state constants, so nothing happens.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger.debug("onReceive---------蓝牙已经关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger.debug("onReceive---------蓝牙正在打开中");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Logger.debug("onReceive---------蓝牙已经打开");
                        // Only the ON state acts: BLE is initialised again and the scan for
                        // lamps starts again (stopScan starts it). The other states only log.
                        BroadcastCenter.getInstance().initBle();
                        BroadcastCenter.getInstance().stopScan();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.debug("onReceive---------蓝牙正在关闭中");
                        break;
                }
            }
        }
    }
}
