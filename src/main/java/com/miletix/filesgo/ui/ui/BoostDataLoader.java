package com.miletix.filesgo.ui.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.miletix.filesgo.taskmanager.processclear.ProcessClearer;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the running apps and stops the ones that can be stopped, then reports on the main thread:
 * onProcessesLoaded, onProcessNamesLoaded (the apps left running), onDataLoaded (KB freed, apps
 * stopped) and onBoostDone. onBoostDone gets -1 when nothing was stopped, so there is nothing to
 * animate, else the time the boost started. Within two minutes of the last boost nothing is
 * stopped again unless start is asked to reload.
 */
public class BoostDataLoader {

    public interface BoostDataCallback {
        void onBoostDone(long startTime);

        void onDataLoaded(long freedKb, int count, List<ProcessRunningInfo> processes);

        void onProcessNamesLoaded(List<String> names);

        void onProcessesLoaded(List<ProcessRunningInfo> processes);
    }

    static final long REBOOST_INTERVAL = 2 * 60 * 1000L;

    private final Context context;
    /** log tag naming the caller */
    private final String tag;
    private final BoostDataCallback callback;

    public BoostDataLoader(Context context, String tag, BoostDataCallback callback) {
        this.context = context.getApplicationContext();
        this.tag = tag;
        this.callback = callback;
    }

    public void start(boolean forceReload) {
        final long startTime = SystemClock.elapsedRealtime();
        final boolean skipStop = !forceReload && BoostHelper.isRecentlyBoosted(context, REBOOST_INTERVAL);
        ProcessClearer clearer = new ProcessClearer(context, new ProcessClearer.ProcessClearListener() {
            private List<ProcessRunningInfo> running = new ArrayList<>();

            @Override
            public void onProgress(long freedKb, int count, List<ProcessRunningInfo> runningList) {
            }

            @Override
            public void onProcessesLoaded(List<ProcessRunningInfo> runningList) {
                running = runningList;
                callback.onProcessesLoaded(runningList);
            }

            @Override
            public void onProcessesCleared(List<ProcessRunningInfo> cleared) {
                long freed = 0;
                List<String> left = new ArrayList<>();
                for (ProcessRunningInfo info : running) {
                    if (!cleared.contains(info)) {
                        left.add(info.packageName);
                    }
                }
                for (ProcessRunningInfo info : cleared) {
                    freed += info.memoryKb;
                }
                callback.onProcessNamesLoaded(left);
                callback.onDataLoaded(freed, cleared.size(), running);
                callback.onBoostDone(cleared.isEmpty() ? -1L : startTime);
            }

            @Override
            public void onItemScanned(String packageName) {
            }

            @Override
            public void onReset() {
            }
        });
        Log.d(tag, "boost start, stop apps: " + !skipStop);
        clearer.setForeground(true);
        clearer.setStopApps(!skipStop);
        clearer.start();
    }
}
