package cn.calvito.simble.utils;

import android.os.Build;

/**
 * Tells the phone makers' ROMs that have their own status-bar flags apart.
 */
public class RomUtils {
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
