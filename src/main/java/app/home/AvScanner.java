/*
 * start makes sure the antivirus context provider has a context, then starts ScanManager with a
 * callback. The callback forwards each scan event to the listener. Each forward first checks for a
 * null listener, because setListener may not have been called.
 */
package app.home;

import android.content.Context;

import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A full antivirus scan with no screen (started from BackgroundService), reported to an
 * AvScanListener.
 */
public class AvScanner {

    private final Context context;
    private AvScanListener listener;

    public AvScanner(Context context) {
        this.context = context;
    }

    public void setListener(AvScanListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The provider is initialised only when it has no context yet, so an existing context is
        // kept.
        if (AvContextProvider.getContext() == null) {
            AvContextProvider.init(context);
        }
        ScanManager.startScan(new ScanCallback() {
            @Override
            public void onScanStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onScanFile(String dirName, String path) {
                if (listener != null) {
                    // The order is swapped here: the path is passed first, and the directory name
                    // goes in the virusLib slot.
                    listener.onFileScanned(path, dirName);
                }
            }

            @Override
            public void onVirusFound(AvInfo avInfo) {
                if (listener != null) {
                    listener.onItemFound(avInfo);
                }
            }

            @Override
            public void onScanInterrupted() {
            }

            @Override
            public void onScanSuccess(List<AvInfo> avInfos) {
                if (listener == null) {
                    return;
                }
                // Progress is forced to 100 before the results are sent, even if the last progress
                // callback reported less.
                listener.onProgress(100);
                // onThreatsFound is skipped when the list is empty, but onScanFinished is always
                // called.
                if (!avInfos.isEmpty()) {
                    listener.onThreatsFound(avInfos);
                }
                List<AvInfo> danger = new ArrayList<>();
                for (AvInfo info : avInfos) {
                    // Only entries whose riskLevel is exactly 1 go into the second list. Levels 1,
                    // 2 and 1 give a danger list of two.
                    if (info.riskLevel == 1) {
                        danger.add(info);
                    }
                }
                listener.onScanFinished(avInfos, danger);
            }

            @Override
            public void onScanCancel(List<AvInfo> avInfos) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onScanError(List<AvInfo> avInfos, Throwable e) {
                if (listener != null) {
                    listener.onError(avInfos, e);
                }
            }

            @Override
            public void onScanProgress(int index) {
                if (listener != null) {
                    listener.onProgress(index);
                }
            }
        });
    }
}
