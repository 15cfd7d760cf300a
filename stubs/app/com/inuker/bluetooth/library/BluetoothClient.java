/*
 * Stand-in for BluetoothKit's BluetoothClient (an AAR not served here): Bluetooth state, switching
 * it on, and BLE searches, handed on to Android's BluetoothAdapter and BluetoothLeScanner. Only the
 * members the app calls.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

public class BluetoothClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanCallback scanCallback;
    private SearchResponse response;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.enable();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** Scans for BLE devices for the request's whole duration, reporting each advertisement. */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        // Only one BLE scan runs, lasting request.getDuration(). BluetoothKit's SearchRequest can
        // also hold classic-device searches and repeated BLE searches, and this stub runs none of
        // them.
        BluetoothLeScanner scanner = isBluetoothOpened() ? adapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            response.onSearchStarted();
            response.onSearchStopped();
            return;
        }
        this.response = response;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                response.onDeviceFounded(new SearchResult(result.getDevice(), result.getRssi(), record));
            }
        };
        scanner.startScan(scanCallback);
        response.onSearchStarted();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopScanner()) {
                    response.onSearchStopped();
                }
            }
        }, request.getDuration());
    }

    public void stopSearch() {
        SearchResponse last = response;
        if (stopScanner() && last != null) {
            last.onSearchCanceled();
        }
    }

    private boolean stopScanner() {
        if (scanCallback == null) {
            return false;
        }
        handler.removeCallbacksAndMessages(null);
        BluetoothLeScanner scanner = adapter() == null ? null : adapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
        response = null;
        return true;
    }
}
