/*
 * Writes messages to the Android log under one tag, at info level from log and info, and at debug
 * level from debug, d and divider.
 */
package cn.calvito.tools;

import android.util.Log;

/**
 * The app's log.
 */
public final class Logger {
    private static final String TAG = "simble";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void divider() {
        Log.d(TAG, "----------------");
    }
}
