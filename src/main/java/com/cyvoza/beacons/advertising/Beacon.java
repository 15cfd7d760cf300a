/*
 * Keeps a BLE beacon's state (0 advertise, 1 pause, 2 stop), its place in BeaconManager's active
 * list and its current Advertiser, and drives BleService through state broadcasts. startBeacon,
 * activate and markStopped all go through updateState. It adds the beacon to the active list when
 * the beacon is not yet listed and the new state is not 2, sets the state, and sends the broadcast
 * that BleService answers by starting, stopping or removing the advertisement. A subclass supplies
 * the advertisement through createAdvertiser, which is called on each restart. A Handler created
 * in the constructor receives the delayed resend and stop messages until releaseHandler discards
 * it.
 */
package com.cyvoza.beacons.advertising;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.calvito.tools.ToastUtils;

import com.cyvoza.beacons.BeaconManager;
import com.cyvoza.beacons.BleService;
import com.cyvoza.beacons.ble.Advertiser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Base class for a beacon that sends advertising data and schedules delayed resends and stops.
 */
public abstract class Beacon implements Advertiser.Client {

    /** Number of instances created so far **/
    private static int instanceCounter = 0;


    /**
     * Time (in ms) to wait before resending advertisement. Default is {@code 150}
     */
    public int repeatDelayMs = 150;

    public int startDelayMs = 0;

    /**
     * Time (in ms) after which advertising is stopped. Default is {@code 5000}
     */
    public int stopDelayMs = 5000;
    public String label = "";
    public boolean active = true;
    public byte[] data;
    public boolean sending = false;
    protected List<byte[]> queue = new ArrayList<>();
    private Advertiser advertiser = null;
    private int advertiseMode;
    private String tag = null;
    /**
     * Each instance takes the next counter value, so the first beacon created gets 1.
     */
    private final int instanceId = ++instanceCounter;
    private int maxRetries;
    private int initialState;
    /**
     * Starts at 2 (stopped); updateState and setState are the only places that change it.
     */
    private int state = 2;
    private int pendingState = 0;
    private boolean restartPending = false;
    private String modeName;
    /**
     * Random per instance; BeaconManager.findBeacon and the state broadcast identify the beacon by
     * it.
     */
    private final UUID uuid = UUID.randomUUID();
    private Handler handler;


    public Beacon() {
        // Defaults: initial state 2 and 3 retries.
        this(2, 3);
    }

    public Beacon(int initialState, int maxRetries) {
        setParams(initialState, maxRetries);
        handler = new BeaconHandler(this);
    }

    public void scheduleStop() {
        if (null != handler) {
            // Removing any pending message 1 first leaves a single stop pending, due stopDelayMs
            // after the latest call. With the default 5000, a restart at 3 s pushes the stop from
            // 5 s to 8 s.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, stopDelayMs);
        }
        Log.e("Beacon", String.format("发送%d毫秒后停止广播", stopDelayMs));

    }

    /**
     * Mode 2 activates this beacon, any other mode stops it.
     */
    public void setAdvertiseMode(int mode) {
        // Mode 2 is ADVERTISE_MODE_LOW_LATENCY in Advertiser.modeName; it calls activate, which
        // sets state 1, and any other mode sets state 2.
        if (2 == mode) {
            activate();
        } else {
            markStopped();
        }
        advertiseMode = mode;
        setModeName(Advertiser.modeName(mode));
    }

    /**
     * Set advertising parameters
     *
     * @param initialState initial activation state
     * @param maxRetries   number of retries
     */
    public void setParams(int initialState, int maxRetries) {
        this.initialState = initialState;
        this.maxRetries = maxRetries;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    /**
     * @return current state of this beacon
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void startAdvertiser(BleService service) {
        // False means Bluetooth cannot advertise or createAdvertiser returned null; the failure is
        // only shown and logged.
        if (!service.startBeaconAdvertiser(this)) {
            ToastUtils.show("startBeaconAdvertiser failed");
            Log.e("Beacon", "startBeaconAdvertiser failed");
        }
    }

    public long stopAdvertiser(BleService service) {
        // Drops the advertiser reference and records stop as pending;
        // BleService.stopBeaconAdvertiser stops the system advertisement before calling this.
        setPendingState(2);
        if (null != advertiser) {
            advertiser = null;
            Log.e("Beacon", "测试 mAdvertiser = null  -1");
        }
        return 0;
    }

    /**
     * @return associated advertiser object (instance of {@link Advertiser})
     */
    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public void setPendingState(int pendingState) {
        this.pendingState = pendingState;
    }

    /**
     * @return associated UUID
     */
    public UUID getUuid() {
        return uuid;
    }

    public void startAdvertising(BleService service) {
        // Outside state 0, the request is only recorded as pending state 0.
        if (state == 0) {
            startAdvertiser(service);
        } else {
            setPendingState(0);
        }
    }

    public Advertiser initAdvertiser(BleService service) {
        // Resets the mode fields and replaces the previous advertiser with a new one from the
        // subclass; a null result means there is nothing to send.
        advertiseMode = 0;
        modeName = null;
        advertiser = createAdvertiser(service);
        return advertiser;
    }

    public void releaseHandler() {
        if (null != handler) {
            // Drops all pending resend and stop messages; afterwards scheduleStop and
            // scheduleResend do nothing, because the handler is null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * @return instance of {@code Advertiser}
     */
    protected abstract Advertiser createAdvertiser(BleService service);

    public void activate() {
        updateState(1);
    }

    public void scheduleResend() {
        if (null != handler) {
            // Like scheduleStop, but for message 0 and repeatDelayMs: only the latest request
            // stays queued, by default 150 ms later.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, repeatDelayMs);
        }
        Log.e("Beacon", "触发再发一次");

    }

    /**
     * Start this beacon, starting the {@link BleService} first if no beacon is active.
     *
     * @return {@code true} if the state was updated, {@code false} if the request failed immediately.
     */
    public boolean startBeacon() {
        Log.e("Beacon", "start() called");

        // The BLE advertising APIs need API 21 (Lollipop).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        // An empty active list means the service is started first; its onStartCommand or the state
        // broadcast then starts this beacon once it is in state 0.
        if (BeaconManager.getActiveBeacons().size() == 0) {
            Context context = BeaconManager.getContext();
            if (context == null)
                return false;

            Log.e("Beacon", "no active beacons, starting service");
            context.startService(new Intent(context, BleService.class));
        }
        return updateState(0);
    }

    /**
     * Mark this beacon as stopped.
     */
    public void markStopped() {
        updateState(2);
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }

    private boolean updateState(int newState) {
        Log.e("Beacon", "setState() called with: state = [" + newState);
        // Only states 0 to 2 are accepted; for example, 3 returns false and changes nothing.
        if ((newState < 0) || (newState > 2)) {
            Log.e("Beacon", "setState  return " + newState);
            return false;
        }

        Beacon targetBeacon = BeaconManager.findBeacon(getUuid());
        if ((null == targetBeacon)) {
            // The beacon joins the active list only for a non-stop state and only after
            // BeaconManager.initialize; otherwise the state is still set and broadcast on this
            // object.
            if (newState != 2) {
                if (BeaconManager.canAddBeacons()) {
                    Log.e("Beacon", " 测试-- add Beacons");
                    BeaconManager.getActiveBeacons().add(this);
                    BeaconManager.onActiveBeaconAdded(this);
                    Log.e("Beacon", "onActiveBeaconAdded");
                }
            }
            targetBeacon = this;
        } else {
            Log.e("Beacon", "targetBeacon != null");
        }

        Log.e("Beacon", "new state! " + newState + " old " + targetBeacon.getState());
        targetBeacon.setState(newState);
        // notify any clients of state changes
        sendStateBroadcast(targetBeacon);
        Log.e("Beacon", "sendStateBroadcast ! ");
        return true;
    }

    private static void sendStateBroadcast(@NonNull Beacon beacon) {
        Context context = BeaconManager.getContext();
        // Without an initialized context the broadcast is skipped, so BleService never learns of
        // the change.
        if (context != null) {
            Intent intent = new Intent("cn.calvito.smart.lzg.ACTION_ITEM_STATE");
            intent.putExtra("id", beacon.getUuid());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Log.e("Beacon", "测试 context = null -1");
        }
    }

}
