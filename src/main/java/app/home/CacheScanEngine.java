/*
 * Scans disk caches for a set of packages, using one producer task and a pool of worker threads
 * that share a blocking queue. start() resets shared state and submits a PathScanTask, which turns
 * each package's rules into queued CleanItems. It then submits ScanWorker tasks that take those
 * items and measure them, and it blocks the caller until the pool ends or 30 seconds pass. Results
 * with a nonzero size are grouped per package into two concurrent maps, which can still be read
 * after start() returns. The volatile running and producing flags coordinate shutdown, and stop()
 * clears running and interrupts the pool from another thread.
 */
package app.home;

import clfc.CleanItem;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CacheScanEngine
{

    /**
     * Holder class whose static field is created when the class is first initialized, which
     * happens on the first getInstance() call, so every caller shares one engine.
     */
    public static class SingletonHolder
    {
        public static CacheScanEngine instance = new CacheScanEngine();

        public static CacheScanEngine getInstance()
        {
            return instance;
        }
    }

    public static CacheScanEngine getInstance()
    {
        return SingletonHolder.getInstance();
    }

    private static final int POOL_SIZE = 5;
    /**
     * Maps package name to the group of results whose cleanPro is at most 2, while
     * listedCachesByPkg holds results of whitelisted packages whatever their cleanPro. Both maps
     * are cleared at the start of each run and by stop().
     */
    public ConcurrentHashMap<String, PkgCacheGroup> cachesByPkg = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, PkgCacheGroup> listedCachesByPkg = new ConcurrentHashMap<>();

    /**
     * Work queue between the single PathScanTask producer and the ScanWorker consumers.
     */
    public BlockingQueue<CleanItem> pendingQueue = new LinkedBlockingQueue<>();
    public volatile boolean running = false;
    /**
     * True while the producer may still add items; a worker exits on an empty poll only once this
     * is false.
     */
    public volatile boolean producing = false;

    private CacheScanEngine()
    {
    }

    /**
     * 開始磁碟掃描
     */
    public void start(List<String> targetPkgs, HashMap<String, List<CleanItem>> otherMatchedRuleItems, ScanListener listener, boolean filterNonFaster)
    {

        // A second call while a scan is active returns at once and leaves the current results
        // untouched.
        if (isRunning())
        {
            return;
        }

        Log.i("CacheScanEngine",
                "start threadCount:" + POOL_SIZE);

        long scanningStartTime = SystemClock.elapsedRealtime();

        // running is set before any task is submitted, so the producer and workers, which loop on
        // isRunning(), do not quit immediately.
        running = true;
        pendingQueue.clear();
        cachesByPkg.clear();
        listedCachesByPkg.clear();
        // Five threads hold six tasks: the producer and four workers start at once, and the fifth
        // worker waits until a thread frees up.
        ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
        scanExecutor = executor;
        producing = true;

        executor.execute(new PathScanTask(targetPkgs, otherMatchedRuleItems, filterNonFaster));

        for (int i = 0; i < POOL_SIZE; i++)
        {
            executor.execute(new ScanWorker(listener));
        }

        // shutdown() accepts no further tasks but lets the queued ones run; awaitTermination then
        // blocks the caller's thread.
        executor.shutdown();

        try
        {
            // 等待最多30秒
            if (!executor.awaitTermination(30, TimeUnit.SECONDS))
            {
                // After 30 seconds, or if the caller is interrupted, shutdownNow() interrupts the
                // threads, and workers blocked in poll() return on that interrupt.
                executor.shutdownNow();
            }
        } catch (InterruptedException e)
        {
            executor.shutdownNow();
        }

        long scanningTime = SystemClock.elapsedRealtime() - scanningStartTime;
        // Reports the elapsed milliseconds, the number of packages that got at least one stored
        // result with cleanPro at most 2, and the pool size.
        ScanReporter.report("scan_engine", "Cache_File", scanningTime, cachesByPkg.size(), POOL_SIZE);
        // Cleared only after the wait, so isRunning() stays true for the whole scan and any new
        // start() is refused until this point.
        running = false;

    }

    /**
     * Can be called from another thread while start() is waiting. Clearing running makes the
     * producer and workers leave their loops, and shutdownNow() interrupts workers waiting on the
     * queue. Results gathered so far are discarded, not kept.
     */
    public void stop()
    {
        running = false;
        pendingQueue.clear();
        cachesByPkg.clear();
        listedCachesByPkg.clear();

        // isTerminated() is false while start() is still waiting, so only a live pool is
        // interrupted; after a normal finish the pool is left in the field.
        if (scanExecutor != null && !scanExecutor.isTerminated())
        {
            scanExecutor.shutdownNow();
            scanExecutor = null;
        }
    }

    public ExecutorService scanExecutor;

    public class PathScanTask implements Runnable
    {
        public List<String> targetPkgNames;
        public HashMap<String, List<CleanItem>> otherMatchedRuleItems;
        public boolean filterNonFaster;

        public PathScanTask(List<String> targetPkgs, HashMap<String, List<CleanItem>> otherMatchedRuleItems, boolean filterNonFaster)
        {
            this.targetPkgNames = targetPkgs;
            this.otherMatchedRuleItems = otherMatchedRuleItems;
            this.filterNonFaster = filterNonFaster;

        }

        @Override
        public void run()
        {
            try
            {
                queueRules();
            } finally
            {
                // Cleared in finally so that workers can exit even when queueRules returns early
                // on null input or on stop(), or when it throws.
                producing = false;
            }
        }

        private void queueRules()
        {
            long t = SystemClock.elapsedRealtime();
            // If either input is null, nothing is queued, and the workers exit after their first
            // empty 300 ms poll.
            if (targetPkgNames == null || otherMatchedRuleItems == null)
                return;

            for (String pkg : targetPkgNames)
            {
                if (!isRunning()) return;
                try
                {
                    boolean flagged = false;

                    // flagged marks whitelisted packages; it is passed to ItemFilter and stored on
                    // each item so that scanPathItem also files the result in listedCachesByPkg.
                    if (WhiteList.packages.contains(pkg))
                    {
                        flagged = true;
                    }

                    // The package's own rules are merged with the extra rules matched for the same
                    // package name; a null rule list becomes empty, so only the extra rules are
                    // used.
                    List<CleanItem> scanItems = CleanItem.getRules(AppContext.get(), pkg);
                    if (scanItems == null)
                    {
                        scanItems = new ArrayList<>();
                    }
                    List<CleanItem> otherCleanItems = otherMatchedRuleItems.get(pkg);
                    if (otherCleanItems != null && otherCleanItems.size() > 0)
                    {
                        scanItems.addAll(otherCleanItems);
                    }

                    for (CleanItem scanItem : scanItems)
                    {
                        // Failures are swallowed per item and per package, so one bad rule or
                        // package does not stop the rest from being queued.
                        try
                        {

                            // Entries with priority 3 are never queued.
                            if (scanItem.priority == 3)
                            {
                                continue;
                            }

                            // 需要过滤时跳过 cleanPro 大于2的项
                            if (filterNonFaster && scanItem.cleanPro > 2)
                            {
                                continue;
                            }

                            // ItemFilter is consulted after the priority and cleanPro checks, so
                            // it only sees items that passed both.
                            if (!ItemFilter.getInstance(AppContext.get()).accept(scanItem, flagged)) continue;

                            // pkgName and flagged are written onto the CleanItem just before it is
                            // queued, because scanPathItem reads both to choose the result maps.
                            scanItem.pkgName = pkg;
                            scanItem.flagged = flagged;

                            pendingQueue.add(scanItem);

                        } catch (Throwable e)
                        {
                        }
                    }

                } catch (Throwable e)
                {
                }
            }
        }
    }

    public class ScanWorker implements Runnable
    {
        public ScanListener listener;

        public ScanWorker(ScanListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void run()
        {
            while (isRunning())
            {
                CleanItem item = null;
                try
                {
                    // 生产者结束且300毫秒内取不到数据则退出线程
                    item = pendingQueue.poll(300l, TimeUnit.MILLISECONDS);

                    // An empty queue ends this worker only once the producer has queued all rules.
                    if (item == null)
                        if (producing) continue; else break;
                } catch (InterruptedException e)
                {
                    return;
                }

                try
                {
                    // A new ItemDetail env is built for each item; any exception from the scan is
                    // swallowed and the worker moves on to the next item.
                    scanPathItem(AppContext.get(), ItemDetail.create(AppContext.get()), item, listener);
                } catch (Throwable e)
                {
                }

            }
        }
    }

    /**
     * 扫描单个路径
     */
    private void scanPathItem(Context context, ScanRuntime.Env env, CleanItem item, ScanListener listener)
    {
        long t = SystemClock.elapsedRealtime();

        // A null result is skipped. The isRunning() check then drops results that arrive after
        // stop() has cleared the maps, so those maps are not refilled.
        JunkScanResult cleanItem = CleanItem.buildCleanItem(context, item, env, listener, pendingQueue);

        if (cleanItem == null || !isRunning())
        {
            return;
        }

        // Zero-size results are never stored. A result goes to cachesByPkg when its cleanPro is at
        // most 2, and to listedCachesByPkg when its package is whitelisted, so one result can
        // appear in both.
        if (cleanItem.totalSize > 0)
        {
            cleanItem.status = 2;
            cleanItem.cleanPro = item.cleanPro;
            cleanItem.description = item.getDescription(context);

            if (item.cleanPro <= 2)
            {
                PkgCacheGroup cacheGroup = cachesByPkg.get(item.pkgName);
                if (cacheGroup == null)
                {
                    cacheGroup = new PkgCacheGroup();
                    // Two workers may create a group for the same package at once; putIfAbsent
                    // keeps the first group and the loser adopts it, so no added items are lost.
                    PkgCacheGroup old = cachesByPkg.putIfAbsent(item.pkgName, cacheGroup);
                    if (old != null) cacheGroup = old;
                }

                cacheGroup.items.add(cleanItem);
                // items is a concurrent queue, but += on a long is not atomic, so the total is
                // updated under the group's own lock.
                synchronized (cacheGroup) { cacheGroup.totalSize += cleanItem.totalSize; }
            }

            if (item.flagged)
            {
                PkgCacheGroup cacheGroup = listedCachesByPkg.get(item.pkgName);
                if (cacheGroup == null)
                {
                    cacheGroup = new PkgCacheGroup();
                    PkgCacheGroup old = listedCachesByPkg.putIfAbsent(item.pkgName, cacheGroup);
                    if (old != null) cacheGroup = old;
                }

                cacheGroup.items.add(cleanItem);
                synchronized (cacheGroup) { cacheGroup.totalSize += cleanItem.totalSize; }
            }
        }

    }

    private boolean isRunning()
    {
        return running;
    }

    /**
     * Per-package bucket in which items collects the results and totalSize is the sum of their
     * sizes; for example, results of 100 and 250 give 350.
     */
    public static class PkgCacheGroup
    {
        public long totalSize = 0;
        public ConcurrentLinkedQueue<JunkScanResult> items = new ConcurrentLinkedQueue<>();
    }
}
