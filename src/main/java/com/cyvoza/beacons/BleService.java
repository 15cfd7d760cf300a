/*
 * Runs the Android service that turns beacon states into actual BLE advertising. On creation it
 * registers itself with BeaconManager and listens for two broadcasts: the app-local item-state
 * broadcast that Beacon sends on each state change, and the system Bluetooth state broadcast. Each
 * start command and each Bluetooth-on event starts the active beacons that are in state 0, and an
 * item-state broadcast starts, stops or removes a single beacon. When the last beacon is removed
 * the service stops itself, and onDestroy stops the advertisements and unregisters both receivers.
 */
package com.cyvoza.beacons;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvoza.beacons.advertising.Beacon;
import com.cyvoza.beacons.ble.Advertiser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Advertises the started beacons through Android's BluetoothLeAdvertiser. A beacon's state
 * broadcast (state 0 advertise, 1 pause, 2 stop) starts or stops its advertisement; Bluetooth
 * turning on restarts the beacons that should advertise.
 */
public class BleService extends Service {
    /**
     * Must equal the action Beacon.sendStateBroadcast uses, or state changes never reach this
     * service.
     */
    private static final String ACTION_ITEM_STATE = "cn.calvito.smart.lzg.ACTION_ITEM_STATE";
    private BleServiceReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BeaconManager.setService(this);
        receiver = new BleServiceReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_ITEM_STATE));
        // Also registered with the system, since Bluetooth state changes are not local broadcasts;
        // onDestroy unregisters from both.
        registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPendingBeacons();
        // If the system kills the service it is not recreated until startService is called again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (Beacon beacon : new ArrayList<>(BeaconManager.getActiveBeacons())) {
            stopBeaconAdvertiser(beacon);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(receiver);
        // Clears the manager's reference only while it still points here, so a newer instance
        // registered in its onCreate is not lost.
        if (BeaconManager.getService() == this) {
            BeaconManager.setService(null);
        }
        super.onDestroy();
    }

    private BluetoothLeAdvertiser getLeAdvertiser() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Null when the device has no Bluetooth or it is off; callers treat null as "cannot
        // advertise".
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeAdvertiser();
    }

    /**
     * Replaces the beacon's advertisement by one of its current data, stopped after its
     * stopDelayMs. False when Bluetooth cannot advertise or the beacon has nothing to send.
     */
    public boolean startBeaconAdvertiser(Beacon beacon) {
        BluetoothLeAdvertiser leAdvertiser = getLeAdvertiser();
        if (leAdvertiser == null) {
            return false;
        }
        // Stopping the previous advertisement first leaves at most one running per beacon;
        // initAdvertiser then replaces the beacon's advertiser object.
        Advertiser old = beacon.getAdvertiser();
        if (old != null) {
            old.stop(leAdvertiser);
        }
        Advertiser advertiser = beacon.initAdvertiser(this);
        if (advertiser == null) {
            return false;
        }
        advertiser.start(leAdvertiser);
        // Requeues the delayed stop message, so each restart counts stopDelayMs from now.
        beacon.scheduleStop();
        return true;
    }

    void stopBeaconAdvertiser(Beacon beacon) {
        Advertiser advertiser = beacon.getAdvertiser();
        BluetoothLeAdvertiser leAdvertiser = getLeAdvertiser();
        if (advertiser != null && leAdvertiser != null) {
            advertiser.stop(leAdvertiser);
        }
        beacon.stopAdvertiser(this);
    }

    private void startPendingBeacons() {
        for (Beacon beacon : new ArrayList<>(BeaconManager.getActiveBeacons())) {
            // Only beacons in state 0 are started; paused (1) and stopped (2) ones stay silent.
            if (beacon.getState() == 0) {
                beacon.startAdvertising(this);
            }
        }
    }

    void handleStateChanged(Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            startPendingBeacons();
        } else if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            // The stack drops every advertisement when Bluetooth goes off.
            for (Beacon beacon : BeaconManager.getActiveBeacons()) {
                // Only the beacon's advertiser reference is dropped here; no stop call is made on
                // the system advertiser.
                beacon.stopAdvertiser(this);
            }
        }
    }

    void handleItemState(Intent intent) {
        Serializable id = intent.getSerializableExtra("id");
        // The id extra is the UUID that Beacon.sendStateBroadcast puts there; any other value, or
        // a beacon no longer active, is ignored.
        Beacon beacon = id instanceof UUID ? BeaconManager.findBeacon((UUID) id) : null;
        if (beacon == null) {
            return;
        }
        Log.e("BleService", "beacon state " + beacon.getState());
        if (beacon.getState() == 0) {
            beacon.startAdvertising(this);
        } else if (beacon.getState() == 1) {
            stopBeaconAdvertiser(beacon);
        } else {
            stopBeaconAdvertiser(beacon);
            // State 2 removes the beacon from the active list; removing the last one stops the
            // service, whose onDestroy finishes the cleanup.
            BeaconManager.getActiveBeacons().remove(beacon);
            if (BeaconManager.getActiveBeacons().isEmpty()) {
                stopSelf();
            }
        }
    }
}
