/*
 * Static logging entry points that send every message through logWithTag, whose empty body
 * discards it.
 */
package com.cyvoza.beacons;

public class BeaconLog {
    final private static byte[] HEX_DIGITS = "0123456789abcdef".getBytes();

    public static void log(String message) {
        logWithTag("NoTag", message);
    }

    // No-op: log output is disabled.
    public static void logWithTag(String tag, String message) {
    }
}
