/*
 * Lazily starts three HandlerThreads, two at default priority and one at background priority, and
 * hands out their Loopers. Each thread is created on the first call to its getter and is never
 * quit here. The getters are synchronized, so two threads calling at once cannot start two threads
 * for the same slot.
 */
package app.home;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Shared worker threads, started on first use.
 */
public class ThreadPools {

    private static HandlerThread sThread;
    private static HandlerThread sWorkThread;
    private static HandlerThread sBackgroundThread;

    public static synchronized Looper getLooper() {
        if (sThread == null) {
            sThread = start("pool-default", Process.THREAD_PRIORITY_DEFAULT);
        }
        // HandlerThread.getLooper blocks until the just-started thread has prepared its looper, so
        // the caller never gets null here.
        return sThread.getLooper();
    }

    public static synchronized Looper getWorkLooper() {
        if (sWorkThread == null) {
            sWorkThread = start("pool-work", Process.THREAD_PRIORITY_DEFAULT);
        }
        return sWorkThread.getLooper();
    }

    public static synchronized Looper getBackgroundLooper() {
        if (sBackgroundThread == null) {
            // Background priority suits work that should not compete with the UI thread.
            sBackgroundThread = start("pool-background", Process.THREAD_PRIORITY_BACKGROUND);
        }
        return sBackgroundThread.getLooper();
    }

    private static HandlerThread start(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, priority);
        thread.start();
        return thread;
    }
}
