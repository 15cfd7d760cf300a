/*
 * Forwards broadcasts to the BleService given at construction: Bluetooth adapter state changes go
 * to handleStateChanged, and the custom item-state action goes to handleItemState. Every broadcast
 * is logged on arrival, and any other action is then ignored.
 */
package com.cyvoza.beacons;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BleServiceReceiver extends BroadcastReceiver {
    final BleService service;

    BleServiceReceiver(BleService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("BleService","收到广播 " );
        final String action = intent.getAction();
        // A broadcast without an action matches no case, so it is dropped here before the switch.
        if (action == null)
            return;

        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                Log.e("BleService","ACTION_STATE_CHANGED " );
                service.handleStateChanged(intent);
                break;

            case "cn.calvito.smart.lzg.ACTION_ITEM_STATE":
                Log.e("BleService","ACTION_ITEM_STATE handleItemState");
                service.handleItemState(intent);
                break;
        }
    }
}
