/*
 * Each helper opens the private "config" preferences file on every call, the same file
 * DeviceHelper keeps its "uuid" in, so no state is held in this class. Writes go through apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a write sees the new value. record, getCount, setCount, setFlag and saveFlag are only
 * aliases of the typed calls.
 */
package app.sdk.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the "config" shared preferences (counters, flags, role and layout).
 */
public final class CountPrefs {

    private static final String FILE = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A key that was never written reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void record(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int getCount(Context context, String key) {
        return getInt(context, key);
    }

    public static void setCount(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /**
     * Stores true under the key; neither this nor saveFlag can set a flag back to false.
     */
    public static void setFlag(Context context, String key) {
        putBoolean(context, key, true);
    }

    public static void saveFlag(Context context, String key) {
        putBoolean(context, key, true);
    }
}
