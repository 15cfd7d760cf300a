// Stand-in for the Telink SIG mesh library's com.telink.sig.mesh.util.TelinkLog: logs through
// android.util.Log.
package com.telink.sig.mesh.util;

import android.util.Log;

public class TelinkLog {
    private static final String TAG = "SIGMesh";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }
}
