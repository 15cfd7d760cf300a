package cn.jaldano.simpleblesdk;

import android.content.Context;

/**
 * Settings of the mesh SDK kept in shared preferences.
 */
public class SdkSettings {
    private static final String PREFS_NAME = "sdk_settings";
    private static final String KEY_PRIVATE_MODE = "private_mode";

    /** Private mode: composition data of known private lights comes from their advertisement. */
    public static boolean isPrivateMode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PRIVATE_MODE, false);
    }
}
