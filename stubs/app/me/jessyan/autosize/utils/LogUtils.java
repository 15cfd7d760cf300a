/*
 * Stand-in for AndroidAutoSize's logger (me.jessyan.autosize.utils.LogUtils): writes to logcat.
 */
package me.jessyan.autosize.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "AndroidAutoSize";

    private LogUtils() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
