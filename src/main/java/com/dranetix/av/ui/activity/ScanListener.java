/*
 * Receives ScanManager callbacks for the full scan screen and turns them into counters, queued
 * paths and handler messages on the activity. On start it resets the file count, records the start
 * time and starts the 100 ms draw loop. Each file is counted and sent to scanHandler. Success,
 * cancel and error all end in notifyFinished.
 */
package com.dranetix.av.ui.activity;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.home.ScanCallback;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.ScanStateHelper;

import java.util.List;

/**
 * Scan listener - drives scan UI progress.
 */
class ScanListener implements ScanCallback
{
    final AntivirusFullScanActivity activity;

    long startTime = 0;

    ScanListener(AntivirusFullScanActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScanStart()
    {
        this.activity.fileCount = 0;
        // elapsedRealtime is not affected by wall-clock changes, so the duration that
        // ScanStatsTask logs stays correct.
        startTime = SystemClock.elapsedRealtime();

        if (activity.scanHandler != null)
        {
            activity.scanHandler.sendEmptyMessageDelayed(AntivirusFullScanActivity.SCAN_DRAW_FILE, 100);
        }
    }

    @Override
    public void onScanFile(String dirName, String path)
    {
        // The count rises for every file, even for paths that the 300-entry queue later drops.
        this.activity.fileCount++;

        activity.currentFileName = TextUtils.isEmpty(dirName) ? path : dirName;
        if (this.activity.scanHandler != null)
        {
            Message msg = Message.obtain();
            msg.what = AntivirusFullScanActivity.SCAN_RECEIVE_FILE;
            msg.obj = path;
            this.activity.scanHandler.sendMessage(msg);
        }
    }

    @Override
    public void onVirusFound(AvInfo avInfo)
    {
        if (avInfo != null)
        {
            this.activity.virusPaths.add(avInfo.packageName);

            this.activity.updateScanState(avInfo.riskLevel);

            this.activity.uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onScanInterrupted()
    {
        this.activity.uiHandler.sendEmptyMessage(3);
    }

    @Override
    public void onScanSuccess(List<AvInfo> avInfos)
    {
        notifyFinished("onSuccess", avInfos);
    }

    @Override
    public void onScanCancel(List<AvInfo> avInfos)
    {
        notifyFinished("onCancel", avInfos);
    }

    @Override
    public void onScanError(List<AvInfo> avInfos, Throwable e)
    {
        notifyFinished("onError", avInfos);
    }

    @Override
    public void onScanProgress(int index)
    {
    }

    /**
     * Posts the statistics task before the finish task on the same handler, so the statistics are
     * logged first. An extra risk found by ScanStateHelper raises the state to 2, adds one to the
     * file count and triggers the virus-found view. Pending path messages are cleared before the
     * finish is posted.
     */
    private void notifyFinished(String source, List<AvInfo> infoList)
    {
        boolean success = "onSuccess".equals(source);

        this.activity.uiHandler.post(new ScanStatsTask(this, success));

        if (ScanStateHelper.hasExtraRisk(this.activity))
        {
            this.activity.updateScanState(2);

            this.activity.fileCount++;

            this.activity.uiHandler.sendEmptyMessage(1);
        }

        if (this.activity.scanHandler != null)
        {
            this.activity.scanHandler.removeCallbacksAndMessages(null);
        }

        this.activity.uiHandler.post(new ScanFinishTask(this, infoList, source));
    }

}
