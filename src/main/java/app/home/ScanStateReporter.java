package app.home;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks which screens watch a scan (by scene and key) and reports scan outcomes to analytics.
 */
public class ScanStateReporter {

    private static final Map<Object, String> watchers = new ConcurrentHashMap<>();

    public static void register(Context context, String scene, Object key) {
        if (key != null) {
            watchers.put(key, scene);
        }
    }

    public static void unregister(Context context, String scene, Object key) {
        if (key != null) {
            watchers.remove(key);
        }
    }

    /**
     * state e.g. "complete"; size in bytes; source e.g. "system"; ms the scan time.
     */
    public static void reportScanResult(Context context, String state, long size, boolean found, String source, long ms) {
        Analytics.logScanResult(context, "junk", state, ms, found, source + ":" + size);
    }
}
