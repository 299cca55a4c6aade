/*
 * Runs one antivirus scan at a time on a single daemon thread and passes the engine's events on to
 * the registered ScanCallbacks. start records the caller and, if no scan is running, queues
 * runScan. runScan sends progress and threats to every callback, but hands the final outcome only
 * to the callbacks that detach takes. finish then either clears the list or, when callbacks
 * arrived after detach, starts another scan of the same scope for them. scanPackage is a separate
 * one-package scan on the caller's thread that touches none of the static scan state.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.scan.engine.ScanResult;
import com.cyroza.engine.scan.engine.task.ContextEngineConfig;
import com.cyroza.engine.scan.engine.task.EngineConfig;
import com.cyroza.engine.security.AVLInterface;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs antivirus scans through the AVL engine on a background thread: a full scan (installed apps,
 * then the *.apk files on external storage) or an app scan. Threats on the ignore list are not
 * reported. Registered callbacks belong to the running scan and are dropped when it ends.
 */
public final class ScanManager {

    /**
     * Preference key; when it is absent it reads as false, so needsDisclaimer stays true until
     * acceptDisclaimer runs.
     */
    private static final String KEY_DISCLAIMER_ACCEPTED = "av_disclaimer_accepted";

    /**
     * Copy-on-write, so the scan thread can iterate while start and unregister change the list
     * from other threads without a ConcurrentModificationException; a callback removed during a
     * loop still gets that event.
     */
    private static final List<ScanCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * With one worker thread, queued scans never overlap and run in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "av-scan");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Guarded by the class lock in start, finish and isScanning; it is true from start until
     * finish.
     */
    private static boolean running;
    /**
     * Volatile because stopScan writes it without the lock while the engine reads it through
     * isCancelled; only a new start resets it.
     */
    private static volatile boolean cancelled;
    /**
     * Scope of the current scan, which finish reuses when it restarts for callbacks that arrived
     * late.
     */
    private static int scanScope;
    /**
     * Set by detach once the outcome has gone out, so finish can tell whether the callbacks still
     * listed arrived afterwards.
     */
    private static boolean detached;

    private ScanManager() {
    }

    /** The full scan reads all files, so the user must accept the disclaimer once first. */
    public static boolean needsDisclaimer(Context context) {
        return !PreferenceUtils.getBoolean(context, KEY_DISCLAIMER_ACCEPTED, false);
    }

    public static void acceptDisclaimer(Context context) {
        PreferenceUtils.putBoolean(context, KEY_DISCLAIMER_ACCEPTED, true);
    }

    public static void startScan(ScanCallback callback) {
        start(callback, EngineConfig.SCOPE_INSTALLED_APPS | EngineConfig.SCOPE_STORAGE_APKS);
    }

    /** The quick scan: installed apps only. */
    public static void startAppScan(ScanCallback callback) {
        start(callback, EngineConfig.SCOPE_INSTALLED_APPS);
    }

    /** Asks the running scan to stop before its next target; it then reports onScanCancel. */
    public static void stopScan() {
        cancelled = true;
    }

    public static synchronized boolean isScanning() {
        return running;
    }

    public static void unregister(ScanCallback callback) {
        callbacks.remove(callback);
    }

    private static synchronized void start(ScanCallback callback, final int scope) {
        // The contains check keeps one callback from being added twice and getting every event
        // twice; null is skipped, which lets finish restart without a caller.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        // A start during a scan only joins the caller to the running scan; the scope it asked for
        // is ignored.
        if (running) {
            return;
        }
        running = true;
        cancelled = false;
        scanScope = scope;
        detached = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runScan(scope);
            }
        });
    }

    private static synchronized void finish() {
        running = false;
        // Not detached means the engine returned without any outcome event, so these callbacks are
        // dropped without one.
        if (!detached) {
            callbacks.clear();
        } else if (!callbacks.isEmpty()) {
            // Callbacks registered after the results went out get a scan of their own.
            start(null, scanScope);
        }
    }

    private static synchronized List<ScanCallback> detach() {
        // Runs under the class lock, so no start can add a callback between the copy and the
        // removal: each taken callback gets the outcome once, and later arrivals stay for finish.
        detached = true;
        List<ScanCallback> taken = new ArrayList<>(callbacks);
        callbacks.removeAll(taken);
        return taken;
    }

    /**
     * Scans one installed package on the calling thread (not the main thread); returns its threat,
     * or null when it is clean, ignored or cannot be scanned.
     */
    public static AvInfo scanPackage(Context context, String packageName) {
        AVLInterface engine = AVLInterface.getInstance();
        // initEngine is tried on every call; if it fails, the result is null, as it is for a
        // missing context or name.
        if (context == null || TextUtils.isEmpty(packageName) || !engine.initEngine(context, false)) {
            return null;
        }
        EngineConfig config = new ContextEngineConfig(context.getApplicationContext(), false)
                .setScanScope(EngineConfig.SCOPE_INSTALLED_APPS).setTargetPackage(packageName);
        final List<ScanResult> threats = new ArrayList<>();
        // threats is read straight after this call, so the result relies on scanWithCallback
        // delivering onVirusFound before it returns.
        engine.scanWithCallback(config, new EngineListener() {
            @Override
            public void onVirusFound(ScanResult result) {
                threats.add(result);
            }
        });
        if (threats.isEmpty()) {
            return null;
        }
        // Only the first threat counts: with two results, if the first one's key is ignored the
        // answer is null and the second is never checked.
        AvInfo info = toAvInfo(threats.get(0));
        return AvDataManager.loadIgnoredKeys(context).contains(AvDataManager.keyOf(info)) ? null : info;
    }

    private static void runScan(int scope) {
        final Context context = AvContextProvider.getContext();
        final List<AvInfo> found = new ArrayList<>();
        try {
            // onScanStart reaches only callbacks registered by now; later ones still get progress
            // and the outcome.
            for (ScanCallback callback : callbacks) {
                callback.onScanStart();
            }
            AVLInterface engine = AVLInterface.getInstance();
            if (context == null || !engine.initEngine(context, false)) {
                for (ScanCallback callback : detach()) {
                    // The error carries the still-empty found list; the return still passes
                    // through finally and finish.
                    callback.onScanError(found, new IllegalStateException("antivirus engine not ready: " + engine.getErrorCode()));
                }
                return;
            }
            // The ignore list is read once per scan, so entries ignored during a scan take effect
            // in the next one.
            final Set<String> ignored = AvDataManager.loadIgnoredKeys(context);
            EngineConfig config = new ContextEngineConfig(context, false).setScanScope(scope);
            engine.scanWithCallback(config, new EngineListener() {
                private int total;

                @Override
                public void onStart(int total) {
                    this.total = total;
                }

                @Override
                public void onScanFile(int index, String name, String path) {
                    for (ScanCallback callback : callbacks) {
                        callback.onScanFile(name, path);
                        // Percent from the engine's zero-based index, rounded down: index 4 of
                        // total 10 gives 5 * 100 / 10 = 50.
                        callback.onScanProgress((index + 1) * 100 / total);
                    }
                }

                @Override
                public void onVirusFound(ScanResult result) {
                    AvInfo info = toAvInfo(result);
                    // Ignored threats stay out of found, so they are neither reported nor saved.
                    if (ignored.contains(AvDataManager.keyOf(info))) {
                        return;
                    }
                    found.add(info);
                    for (ScanCallback callback : callbacks) {
                        callback.onVirusFound(info);
                    }
                }

                @Override
                public boolean isCancelled() {
                    return cancelled;
                }

                @Override
                public void onFinished(List<ScanResult> threats) {
                    // Only a completed scan goes through record, which also logs the threat count;
                    // cancel and error only save the partial list.
                    record(context, found);
                    for (ScanCallback callback : detach()) {
                        // Each callback gets its own copy, so one changing its list does not
                        // change what the others receive.
                        callback.onScanSuccess(new ArrayList<>(found));
                    }
                }

                @Override
                public void onCancelled(List<ScanResult> threats) {
                    AvDataManager.setScanResults(found);
                    for (ScanCallback callback : detach()) {
                        callback.onScanInterrupted();
                        callback.onScanCancel(new ArrayList<>(found));
                    }
                }

                @Override
                public void onError(List<ScanResult> threats, int errorCode) {
                    AvDataManager.setScanResults(found);
                    for (ScanCallback callback : detach()) {
                        callback.onScanError(new ArrayList<>(found), new IllegalStateException("antivirus engine error " + errorCode));
                    }
                }
            });
        } catch (RuntimeException e) {
            // Catches failures from the engine or from a callback and sends the partial results;
            // if the outcome already went out, detach returns only callbacks registered since
            // then.
            for (ScanCallback callback : detach()) {
                callback.onScanError(new ArrayList<>(found), e);
            }
        } finally {
            finish();
        }
    }

    private static void record(Context context, List<AvInfo> found) {
        AvDataManager.setScanResults(found);
        AvResultHelper.recordScanResult(context, found.size());
    }

    static AvInfo toAvInfo(ScanResult result) {
        AvInfo info = new AvInfo();
        info.name = result.getAppName();
        info.path = result.getPath();
        // A loose file whose package cannot be read is known by its path.
        info.packageName = result.getPackageName() != null ? result.getPackageName() : result.getPath();
        info.fileHash = result.getFileHash();
        info.virusName = result.getVirusName();
        info.actDesc = result.getDescription();
        info.riskLevel = result.getDangerLevel();
        info.installed = result.isInstalledApp() ? 1 : 0;
        return info;
    }

    /** Engine listener with no-op defaults. */
    private abstract static class EngineListener implements com.cyroza.engine.scan.engine.ScanCallback {
        @Override
        public void onStart(int total) {
        }

        @Override
        public void onScanFile(int index, String name, String path) {
        }

        @Override
        public void onVirusFound(ScanResult result) {
        }

        /**
         * runScan's listener overrides this to poll cancelled; scanPackage's does not, so stopScan
         * cannot stop a single-package scan.
         */
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onFinished(List<ScanResult> threats) {
        }

        @Override
        public void onCancelled(List<ScanResult> threats) {
        }

        @Override
        public void onError(List<ScanResult> threats, int errorCode) {
        }
    }
}
