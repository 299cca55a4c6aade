package app.home;

import android.content.Context;

/**
 * When the junk scan is worth running, from the time of the last junk clean.
 */
public class StorageUtils {

    static final String KEY_LAST_JUNK_CLEAN = "sp_key_last_junk_clean_time";
    static final String KEY_LAST_DEEP_CLEAN = "sp_key_last_deep_clean_time";

    /**
     * Right after a clean a new scan would find nothing: the scan screens then show "optimized".
     */
    static final long RESCAN_INTERVAL = 3 * 60 * 1000L;
    /**
     * Junk is due again this long after a clean.
     */
    static final long CLEAN_INTERVAL = 24 * 60 * 60 * 1000L;

    public static boolean shouldScan(Context context) {
        return elapsedSince(context, KEY_LAST_JUNK_CLEAN) > RESCAN_INTERVAL;
    }

    public static boolean shouldDeepScan(Context context) {
        return elapsedSince(context, KEY_LAST_DEEP_CLEAN) > RESCAN_INTERVAL;
    }

    public static boolean needsCleaning(Context context) {
        return elapsedSince(context, KEY_LAST_JUNK_CLEAN) > CLEAN_INTERVAL;
    }

    /**
     * Time of the last junk clean, or def when there was none.
     */
    public static long getLastJunkCleanTime(Context context, long def) {
        return PreferenceUtils.getLong(context, KEY_LAST_JUNK_CLEAN, def);
    }

    /**
     * Recorded by CleaningSession once the selected junk is deleted.
     */
    static void saveCleanTime(Context context, boolean deep) {
        PreferenceUtils.putLong(context, deep ? KEY_LAST_DEEP_CLEAN : KEY_LAST_JUNK_CLEAN, System.currentTimeMillis());
    }

    private static long elapsedSince(Context context, String key) {
        long last = PreferenceUtils.getLong(context, key, -1L);
        return last <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() - last;
    }
}
