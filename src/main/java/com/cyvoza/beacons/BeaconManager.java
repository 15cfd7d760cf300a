package com.cyvoza.beacons;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvoza.beacons.advertising.Beacon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Entry point of the beacon library: holds the application context, the beacons that are started
 * and the running {@link BleService}, which does the advertising.
 */
public class BeaconManager {
    private static Context context;
    private static final List<Beacon> activeBeacons = new ArrayList<>();
    private static BleService service;

    /**
     * Must be called before any beacon is started.
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Stops every beacon's advertising, forgets the beacons and stops the service.
     */
    public static void shutdown() {
        if (service != null) {
            for (Beacon beacon : new ArrayList<>(activeBeacons)) {
                service.stopBeaconAdvertiser(beacon);
            }
        }
        activeBeacons.clear();
        if (context != null) {
            context.stopService(new Intent(context, BleService.class));
        }
        context = null;
    }

    public static Context getContext() {
        return context;
    }

    public static List<Beacon> getActiveBeacons() {
        return activeBeacons;
    }

    public static Beacon findBeacon(UUID uuid) {
        for (Beacon beacon : activeBeacons) {
            if (beacon.getUuid().equals(uuid)) {
                return beacon;
            }
        }
        return null;
    }

    public static Beacon findBeacon(String uuid) {
        for (Beacon beacon : activeBeacons) {
            if (beacon.getUuid().toString().equals(uuid)) {
                return beacon;
            }
        }
        return null;
    }

    /**
     * Beacons can be added once the library is initialised.
     */
    public static boolean canAddBeacons() {
        return context != null;
    }

    /**
     * A beacon joined the started list; the running service picks it up from its state broadcast.
     */
    public static void onActiveBeaconAdded(Beacon beacon) {
        Log.e("BeaconManager", "active beacons: " + activeBeacons.size() + ", service running: " + (service != null));
    }

    static void setService(BleService bleService) {
        service = bleService;
    }

    static BleService getService() {
        return service;
    }
}
