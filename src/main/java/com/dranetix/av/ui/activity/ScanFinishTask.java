/*
 * Runs on the main handler after a scan ends: it stops the progress animator, pins progress at
 * 100, which also ends the path-drawing loop, and posts the final progress and the finished view
 * state.
 */
package com.dranetix.av.ui.activity;

import java.util.List;

class ScanFinishTask implements Runnable
{
    final ScanListener listener;
    final List files;
    final String source;

    ScanFinishTask(ScanListener listener, List files, String source)
    {
        this.listener = listener;
        this.files = files;
        this.source = source;
    }

    @Override
    public void run()
    {
        listener.activity.cancelProgressAnimation();
        listener.activity.progress = 100;
        listener.activity.updateProgress(listener.activity.progress);

        listener.activity.notifyScanFinished();
    }
}
