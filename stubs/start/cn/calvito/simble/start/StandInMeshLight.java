/*
 * A stand-in SIG mesh light (a host outside this project) that is not yet in a mesh: while on, it
 * advertises the Mesh Provisioning service (0x1827) with its device UUID as service data, once a
 * second, into this machine's Bluetooth as a scan result. The mesh steps after the scan are
 * answered by the Telink library's stand-in (MeshService).
 */
package cn.calvito.simble.start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class StandInMeshLight {
    private final String address;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            advertise();
            handler.postDelayed(this, 1000);
        }
    };

    /** mac: "A4:C1:38:00:00:01" or "a4c138000001". */
    public StandInMeshLight(String mac) {
        String hex = mac.replace(":", "").toUpperCase();
        this.address = hex.replaceAll("(..)(?!$)", "$1:");
    }

    public String address() {
        return address;
    }

    public void on() {
        handler.removeCallbacks(advertising);
        handler.post(advertising);
    }

    public void off() {
        handler.removeCallbacks(advertising);
    }

    /** Flags, the 16-bit service list (0x1827) and its service data: device UUID (MAC first) and OOB info. */
    private byte[] record() {
        byte[] record = new byte[3 + 4 + 22];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 3;
        record[4] = 0x03;
        record[5] = 0x27;
        record[6] = 0x18;
        record[7] = 21;
        record[8] = 0x16;
        record[9] = 0x27;
        record[10] = 0x18;
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) {
            record[11 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return record;
    }

    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            return;
        }
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record()), -55,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }
}
