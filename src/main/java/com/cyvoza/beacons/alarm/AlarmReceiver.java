/*
 * Reacts to a timed broadcast by looking up the beacon keyed by the intent's "id" extra and asking
 * it to schedule a resend; an unknown key is only logged.
 */
package com.cyvoza.beacons.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvoza.beacons.BeaconManager;
import com.cyvoza.beacons.advertising.Beacon;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("测试", "收到定时广播");
        String uuidString = intent.getStringExtra("id");
        Beacon beacon = BeaconManager.findBeacon(uuidString);
        if (null != beacon) {
            beacon.scheduleResend();
        } else {
            Log.e("测试", "收到定时广播 beacon == null  uuid = " + uuidString);
        }
    }
}
