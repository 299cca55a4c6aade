/*
 * Logs scan statistics on the main handler: elapsed time since the listener's start time, and
 * whether the scan completed. Cancel and error both count as "cancel", with a safe or danger
 * verdict from AntivirusManager.
 */
package com.dranetix.av.ui.activity;

import android.os.SystemClock;

import app.home.AntivirusManager;
import app.home.Analytics;

class ScanStatsTask implements Runnable
{
    final ScanListener listener;
    final boolean success;

    ScanStatsTask(ScanListener listener, boolean success)
    {
        this.listener = listener;
        this.success = success;
    }

    @Override
    public void run()
    {
        Analytics.logEvent("Time", "Activity", "FullScanResultPage", "" + (SystemClock.elapsedRealtime() - listener.startTime));

        Analytics.logScanResult(listener.activity.getApplicationContext(), "full", success ? "complete" : "cancel", SystemClock.elapsedRealtime() - listener.startTime, true, AntivirusManager.getInstance().isSafe() ? "safe" : "danger");
    }
}
