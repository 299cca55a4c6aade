/*
 * Each start() call runs one clearing pass. It delivers onReset, then on a bolts background task
 * gathers the running packages with loadProcesses, reports each package as scanned, stops
 * non-system background and service packages with killBackgroundProcesses, and reports progress
 * and the final list of stopped apps. Every callback goes through deliver, which posts it to the
 * main thread or runs it inline depending on setForeground, and drops it when no listener was
 * given. The settings are plain fields that the worker reads while it runs, so they should be set
 * before start(). With setStopApps(false) nothing is stopped, and every stoppable app goes into
 * the notification's left list.
 */
package com.miletix.filesgo.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import app.home.ProcessNotifier;

import bolts.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Lists the running apps and stops the ones that can be stopped (background and service
 * processes of other apps that are not system apps).
 */
public class ProcessClearer {

    public interface ProcessClearListener {
        /** after each stopped app: KB freed so far, apps stopped so far, all apps */
        void onProgress(long freedKb, int count, List<ProcessRunningInfo> runningList);

        void onProcessesLoaded(List<ProcessRunningInfo> runningList);

        void onProcessesCleared(List<ProcessRunningInfo> cleared);

        void onItemScanned(String packageName);

        void onReset();
    }

    /**
     * The application context is kept, so a running worker does not hold an activity.
     */
    private final Context context;
    private final ProcessClearListener listener;
    /**
     * Defaults: callbacks on the main thread, no notification, and apps are stopped.
     */
    private boolean foreground = true;
    private boolean notify;
    private boolean stopApps = true;

    public ProcessClearer(Context context, ProcessClearListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** true: callbacks on the main thread; false: on the worker thread. */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** true: a notification lists the apps still running that can be stopped. */
    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    /** false: only list the apps, stop none. */
    public void setStopApps(boolean stopApps) {
        this.stopApps = stopApps;
    }

    public void start() {
        // With foreground on, onReset is posted before the worker starts. Every later callback is
        // posted to the same main looper, so they all arrive after it and in order.
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onReset();
            }
        });
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                // Runs on the worker thread, because loadProcesses queries memory for each
                // process.
                final List<ProcessRunningInfo> running = loadProcesses(context);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProcessesLoaded(running);
                    }
                });
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                final List<ProcessRunningInfo> cleared = new ArrayList<>();
                // Sum of memoryKb for the stopped packages only. The figure is what they used when
                // listed, not a measured gain.
                long freed = 0;
                List<String> all = new ArrayList<>();
                List<String> left = new ArrayList<>();
                // Each package is reported as scanned first, including the system and foreground
                // ones that are then skipped.
                for (final ProcessRunningInfo info : running) {
                    all.add(info.packageName);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemScanned(info.packageName);
                        }
                    });
                    // System packages and foreground, visible or perceptible ones are neither
                    // stopped nor added to the left list.
                    if (info.system || !info.isClearable()) {
                        continue;
                    }
                    // When stopApps is false, stop() is never called. When stop() fails, the
                    // package also counts as left.
                    if (!stopApps || !stop(am, info.packageName)) {
                        // still running and could be stopped
                        left.add(info.packageName);
                        continue;
                    }
                    cleared.add(info);
                    freed += info.memoryKb;
                    // Copies go into finals for the runnable. Example: stopping packages that used
                    // 30000 KB and 12000 KB reports (30000, 1, running) and then (42000, 2,
                    // running).
                    final long freedSoFar = freed;
                    final int count = cleared.size();
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(freedSoFar, count, running);
                        }
                    });
                }
                // all holds every package seen, system ones included. left holds only the
                // stoppable ones that are still running.
                if (notify) {
                    ProcessNotifier.notifyProcesses(context, all, left);
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProcessesCleared(cleared);
                    }
                });
                return null;
            }
        });
    }

    /**
     * Returns true whenever the call does not throw. killBackgroundProcesses returns nothing, so
     * true means the stop was requested, not that a process ended. Without the kill-background
     * permission it throws SecurityException, which gives false.
     */
    private static boolean stop(ActivityManager am, String packageName) {
        try {
            am.killBackgroundProcesses(packageName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Without a listener nothing is delivered. A new main-looper Handler is made per call, but
     * posts to the same looper keep their order.
     */
    private void deliver(Runnable r) {
        if (listener == null) {
            return;
        }
        if (foreground) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    /**
     * The running apps other than this one, one entry per package, with the most important
     * state of any of its processes.
     */
    public static List<ProcessRunningInfo> loadProcesses(Context context) {
        // The LinkedHashMap keeps packages in first-seen order and merges a package that appears
        // in several processes into one entry.
        Map<String, ProcessRunningInfo> byPackage = new LinkedHashMap<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager or a null process list gives an empty list.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return new ArrayList<>();
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process without a package list is filed under its process name.
            String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
            long memoryKb = 0;
            try {
                Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[]{process.pid});
                if (memory != null && memory.length > 0 && memory[0] != null) {
                    // getTotalPss reports kilobytes. If the query throws or returns nothing, the
                    // process counts as 0 KB.
                    memoryKb = memory[0].getTotalPss();
                }
            } catch (Exception e) {
                // no memory figure for this process
            }
            for (String pkg : packages) {
                // This app's own package is skipped, so it is never listed or stopped.
                if (pkg == null || pkg.equals(context.getPackageName())) {
                    continue;
                }
                ProcessRunningInfo info = byPackage.get(pkg);
                if (info == null) {
                    info = new ProcessRunningInfo();
                    info.packageName = pkg;
                    info.type = ProcessRunningInfo.TYPE_BACKGROUND;
                    try {
                        ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                        // Updated system apps count as system too. A package that cannot be found
                        // is also treated as system, so it is never stopped.
                        info.system = (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                    } catch (PackageManager.NameNotFoundException e) {
                        info.system = true;
                    }
                    byPackage.put(pkg, info);
                }
                // A process's memory is added to every package it lists, so a process shared by
                // two packages counts in both totals.
                info.memoryKb += memoryKb;
                int type = typeOf(process.importance);
                // Foreground overrides any type, and service only replaces background. Example:
                // processes of one package that are cached, then service, then foreground move it
                // from 101 to 102 to 100, and a later cached process does not lower it.
                if (type == ProcessRunningInfo.TYPE_FOREGROUND || (type == ProcessRunningInfo.TYPE_SERVICE && info.type == ProcessRunningInfo.TYPE_BACKGROUND)) {
                    info.type = type;
                }
            }
        }
        return new ArrayList<>(byPackage.values());
    }

    /**
     * A lower importance value means more important. Foreground (100), visible (200) and
     * perceptible (230) map to foreground, service (300) to service, and anything higher, such as
     * cached (400), to background.
     */
    private static int typeOf(int importance) {
        if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
            return ProcessRunningInfo.TYPE_FOREGROUND;
        }
        if (importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            return ProcessRunningInfo.TYPE_SERVICE;
        }
        return ProcessRunningInfo.TYPE_BACKGROUND;
    }
}
