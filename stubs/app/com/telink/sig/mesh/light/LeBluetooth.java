// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.light.LeBluetooth: switches on
// Android's Bluetooth adapter.
package com.telink.sig.mesh.light;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class LeBluetooth {
    private static final LeBluetooth mThis = new LeBluetooth();

    public static LeBluetooth getInstance() {
        return mThis;
    }

    /** Turns Bluetooth on when it is off; false when there is no adapter or it refuses. */
    public boolean enable(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) return false;
        if (adapter.isEnabled()) return true;
        return adapter.enable();
    }
}
