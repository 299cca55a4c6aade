/*
 * Static getters and setters over SharedPreferences that let callers read and write booleans,
 * ints, longs and strings by key. Each type has two overloads: the short one delegates to the long
 * one with DEFAULT_FILE, and the long one resolves the store through prefs(). Nothing is cached
 * here, so every call looks the store up again through the context.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store: file default_shared_prefs unless a file is named.
 */
public class PreferenceUtils {

    public static final String DEFAULT_FILE = "default_shared_prefs";

    /**
     * Goes through the application context so a passed Activity is not what opens the store, and a
     * null file name falls back to DEFAULT_FILE. Files are opened MODE_PRIVATE, readable only by
     * this app.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(
                file == null ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getBoolean(context, DEFAULT_FILE, key, def);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        // Returns def when the key is absent; a key stored under a different type makes
        // SharedPreferences throw ClassCastException rather than return def.
        return prefs(context, file).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_FILE, key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after this put in the same process already sees the new value.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return getInt(context, DEFAULT_FILE, key, def);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, DEFAULT_FILE, key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return getLong(context, DEFAULT_FILE, key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, DEFAULT_FILE, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return getString(context, DEFAULT_FILE, key, def);
    }

    public static String getString(Context context, String file, String key, String def) {
        // def is returned only when the key is absent, so a caller passing null as def gets null
        // for a missing key.
        return prefs(context, file).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
