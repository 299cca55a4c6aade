package app.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the crash reporter, kept apart from the app's own (the reporter runs in its own
 * process and clears its file when a report is dropped).
 */
public class SpHelper {

    private static final String FILE = "hera_crash_sp";
    private static final String KEY_UPLOADING = "uploading";
    private static final String KEY_LAST_SUCCESS = "l_u_s";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void setUploading(Context context, boolean uploading) {
        prefs(context).edit().putBoolean(KEY_UPLOADING, uploading).commit();
    }

    public static void onUploadSuccess(Context context) {
        prefs(context).edit().putBoolean(KEY_UPLOADING, false)
                .putLong(KEY_LAST_SUCCESS, System.currentTimeMillis()).commit();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
