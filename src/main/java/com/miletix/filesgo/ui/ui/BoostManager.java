package com.miletix.filesgo.ui.ui;

import android.content.Context;

import com.miletix.filesgo.taskmanager.processclear.ProcessClearer;
import com.miletix.filesgo.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

/**
 * Background boost for the main service: once initialised it watches memory use and, when it
 * passes the limit, lists the apps that could be stopped in a notification (nothing is stopped
 * without the user).
 */
public class BoostManager {

    /** used share of memory from which the running apps are announced */
    static final float HIGH_MEMORY = 0.8f;

    private static BoostManager instance;

    private final Context context;
    private boolean initialized;

    private BoostManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BoostManager getInstance(Context context) {
        if (instance == null) {
            instance = new BoostManager(context);
        }
        return instance;
    }

    /**
     * Runs once: when memory use is high, the running apps that can be stopped are announced.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (MemoryUtils.getUsedMemoryPercent(context, 0) < HIGH_MEMORY) {
            return;
        }
        ProcessClearer clearer = new ProcessClearer(context, new ProcessClearer.ProcessClearListener() {
            @Override
            public void onProgress(long freedKb, int count, List<ProcessRunningInfo> runningList) {
            }

            @Override
            public void onProcessesLoaded(List<ProcessRunningInfo> runningList) {
            }

            @Override
            public void onProcessesCleared(List<ProcessRunningInfo> cleared) {
            }

            @Override
            public void onItemScanned(String packageName) {
            }

            @Override
            public void onReset() {
            }
        });
        clearer.setForeground(false);
        clearer.setStopApps(false);
        clearer.setNotify(true);
        clearer.start();
    }
}
