/*
 * A lazily created singleton wraps one private SharedPreferences file, "simble_config", opened
 * from the application object on the first getInstance call. Writes go through put, which picks
 * the typed setter from the value's runtime class and saves with apply. Reads give fixed defaults
 * for absent keys: 0 for numbers and false for booleans.
 */
package cn.calvito.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calvito.simble.BaseApplication;

/**
 * The app's settings, kept in SharedPreferences. An absent string reads as "unKown".
 */
public final class ConfigStore {
    private static ConfigStore instance;
    private final SharedPreferences sp;

    private ConfigStore(Context context) {
        sp = context.getSharedPreferences("simble_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads making the first call together still create only one instance.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(BaseApplication.getInstance());
        }
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply queues the write to disk in the background, while the in-memory value is readable
        // at once.
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key) {
        return sp.getString(key, "unKown");
    }

    public String get(String key) {
        return getString(key);
    }

    /** Reads a value of the named type: "Integer", "Long", "Boolean", else a string. */
    public Object get(String key, String type) {
        // Asking for a type other than the one stored makes the SharedPreferences getter throw
        // ClassCastException; Float has no case and falls to getString.
        switch (type) {
            case "Integer":
                return getInt(key);
            case "Long":
                return getLong(key);
            case "Boolean":
                return getBoolean(key);
            default:
                return getString(key);
        }
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
