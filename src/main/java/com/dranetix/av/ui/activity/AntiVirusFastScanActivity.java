/*
 * Shows a ScanView while ScanManager scans the installed apps, and opens the result page when the
 * view's finish animation ends. Scan callbacks may arrive off the main thread, so each one posts
 * its UI work to uiHandler. The finished flag makes showScanFinished run once. Back and stop both
 * stop the scan, unregister the callback and close the screen. onDestroy unregisters the callback
 * as well and drops posted work.
 */
package com.dranetix.av.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.home.AntivirusManager;
import app.home.EngineInfo;
import app.home.ScanCallback;
import app.home.ScanManager;
import app.home.WindowHelper;

import com.baselib.ui.activity.BaseActivity;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.ui.view.ScanView;

import java.util.List;

/**
 * Quick antivirus scan of the installed apps, then the result page.
 */
public class AntiVirusFastScanActivity extends BaseActivity {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ScanView scanView;
    private String adSource;
    /**
     * Incremented only inside posted runnables, so it is changed on the main thread.
     */
    private int fileCount;
    /**
     * Read and written only on the main thread, inside the runnable posted by showFinished.
     */
    private boolean finished;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanStart() {
        }

        @Override
        public void onScanFile(String dirName, final String path) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanView.showScanningFile(path);
                    // The count goes up once per onScanFile, so it is the number of files reported
                    // so far, not a size.
                    scanView.setFileSize(++fileCount);
                }
            });
        }

        @Override
        public void onVirusFound(AvInfo avInfo) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanView.showVirusFound();
                }
            });
        }

        @Override
        public void onScanInterrupted() {
        }

        @Override
        public void onScanSuccess(List<AvInfo> avInfos) {
            // Success and error both end in showFinished. onScanCancel and onScanInterrupted do
            // not, so a stopped scan never reaches the result page.
            showFinished();
        }

        @Override
        public void onScanCancel(List<AvInfo> avInfos) {
        }

        @Override
        public void onScanError(List<AvInfo> avInfos, Throwable e) {
            showFinished();
        }

        @Override
        public void onScanProgress(final int index) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    scanView.updateProgress(index);
                }
            });
        }
    };

    /** Starts the quick scan; from is the entry for analytics, tag the ad source. */
    public static void start(Activity activity, String from, String tag) {
        // A null activity is ignored, so nothing is started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AntiVirusFastScanActivity.class);
        intent.putExtra("key_statistic_constants_from_source", from);
        intent.putExtra("AD_FROM_SOURCE", tag);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AntivirusManager.getInstance().checkReady(this, null);
        adSource = getIntent().getStringExtra("AD_FROM_SOURCE");
        scanView = new ScanView(this);
        scanView.setTitle(R.string.av_quick_scan_title);
        setContentView(scanView);
        setStatusBarColor(getResources().getColor(R.color.bg_color));
        scanView.setPoweredBy(EngineInfo.getPoweredBy(getApplicationContext()));
        scanView.setCallback(new ScanView.ScanViewCallback() {
            @Override
            public void onScanStarted() {
            }

            @Override
            public void onSettingsClick() {
                startActivity(new Intent(AntiVirusFastScanActivity.this, AntiVirusSettingsActivity.class));
            }

            @Override
            public void onScanAnimationEnd() {
                openResultPage();
            }

            @Override
            public void onBackClick() {
                stopScan();
            }

            @Override
            public void onStopClick() {
                stopScan();
            }
        });
        // The scan starts after the view and its callback are set, so early callbacks find
        // scanView ready.
        ScanManager.startAppScan(scanCallback);
    }

    private void showFinished() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag stops a second report, for example both success and error, from
                // replaying the finish animation, and isFinishing skips it once the user has left.
                if (!finished && !isFinishing()) {
                    finished = true;
                    scanView.showScanFinished();
                }
            }
        });
    }

    private void openResultPage() {
        // Guards against opening the result page after stopScan has already finished the activity.
        if (isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", "fast_scan");
        bundle.putString("AD_FROM_SOURCE", adSource);
        AntivirusManager.getInstance().openResultPage(this, bundle);
        // This screen closes after handing off, so going back from the result page does not land
        // on it.
        finish();
    }

    private void stopScan() {
        ScanManager.stopScan();
        // Unregistered right after stopping, so later callbacks no longer post to this screen.
        ScanManager.unregister(scanCallback);
        finish();
    }

    @Override
    public void onBackPressed() {
        stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowHelper.onWindowResume(getWindow());
    }

    @Override
    protected void onPause() {
        super.onPause();
        WindowHelper.onWindowPause(getWindow());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScanManager.unregister(scanCallback);
        // Drops runnables that are still queued, so none of them touch scanView after the activity
        // is destroyed.
        uiHandler.removeCallbacksAndMessages(null);
    }
}
