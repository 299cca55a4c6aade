package app.home;

/**
 * Reports how a scan engine run went to analytics.
 */
public class ScanReporter {

    public static void report(String engine, String type, long ms, int count, int threads) {
        Analytics.logEvent(engine, type, String.valueOf(ms), count, threads);
    }
}
