/*
 * Runs a full antivirus scan screen: it starts the scan through ScanManager, shows a time-driven
 * progress bar, streams scanned file paths to the ScanView, and opens a result page or closes when
 * the scan ends or the user leaves. Scan callbacks arrive in ScanListener. It feeds paths into
 * scanHandler, which runs on a ThreadPools looper, keeps them in a bounded queue and releases one
 * path every 100 ms to uiHandler. uiHandler applies view updates on the main thread. The result
 * page opens only once both scanFinished and resumed are true, whichever of onScanAnimationEnd and
 * onResume comes second.
 */
package com.dranetix.av.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import app.home.AntivirusManager;
import app.home.ScanManager;
import app.home.ScanCallback;
import app.home.EngineInfo;
import app.home.ExitScanDialog;
import app.home.Analytics;
import app.home.PreferenceUtils;
import app.home.DialogUtils;
import app.home.ThreadPools;
import app.home.WindowHelper;

import com.baselib.ui.activity.BaseActivity;
import com.dranetix.av.R;
import com.dranetix.av.ui.view.ScanView;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Antivirus full scan screen.
 */
public class AntivirusFullScanActivity extends BaseActivity
{
    /**
     * Message codes for scanHandler: one enqueues a scanned path, the other pops one path and
     * reschedules itself.
     */
    static final int SCAN_RECEIVE_FILE = 4660;
    static final int SCAN_DRAW_FILE = 4661;

    /**
     * Set by ScanListener from each scanned file; it holds the directory name when one is given,
     * else the path.
     */
    String currentFileName;
    /**
     * Package names of detected threats; a package reported twice counts once, so its size is the
     * virus count shown in the exit dialog and used to decide whether exitScan opens the result
     * page.
     */
    Set<String> virusPaths = new HashSet<String>();

    private ScanView scanView;
    private ValueAnimator progressAnimator;
    private boolean scanFinished;
    private boolean resumed;
    /**
     * Risk level, only raised by updateScanState: it moves from 0 to 1 or 2, from 2 to 1, and
     * stays at 1 once reached.
     */
    private int scanState;
    private ExitScanDialog exitDialog;
    private String fromSource;
    /**
     * Created during field initialisation on the main thread, so this no-argument Handler delivers
     * on the main looper and may touch the view.
     */
    Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1: // virus found
                    if (scanView != null)
                    {
                        scanView.showVirusFound();
                    }
                    break;

                case 2: // current file
                    if (scanView != null && msg.obj != null)
                    {
                        scanView.showScanningFile((String) msg.obj);
                        // Shows the running count of files reported by onScanFile next to the
                        // path; the count can be ahead of the path, which is drawn up to 100 ms
                        // later.
                        scanView.setFileSize(fileCount);
                    }
                    break;

                case 4: // progress display
                    // The payload is the Integer boxed by updateProgress.
                    int value = (int) msg.obj;
                    if (scanView != null)
                    {
                        scanView.updateProgress(value);
                    }
                    break;

                case 5: // scan finished
                    if (scanView != null)
                    {
                        scanView.showScanFinished();
                    }
                    break;
            }
        }
    };
    /**
     * Paths waiting to be drawn; it is used only from scanHandler's looper thread, so each message
     * sees a consistent queue.
     */
    private Queue<String> pendingFiles = new LinkedList<String>();
    Handler scanHandler = new Handler(ThreadPools.getLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SCAN_RECEIVE_FILE:
                {
                    if (msg.obj == null)
                    {
                        return;
                    }

                    String data = (String) msg.obj;
                    // Caps the backlog at 300 paths; later paths are dropped rather than queued,
                    // so a fast scan cannot grow memory without bound while only one path is shown
                    // every 100 ms.
                    if (pendingFiles != null && pendingFiles.size() < 300)
                    {
                        pendingFiles.add(data);
                    }
                    break;
                }

                case SCAN_DRAW_FILE:
                {
                    // Once ScanFinishTask sets progress to 100, the loop stops rescheduling itself
                    // and ends.
                    if (progress >= 100)
                    {
                        return;
                    }

                    // Reschedules before the empty check, so the loop keeps polling every 100 ms
                    // even while no paths are waiting.
                    sendEmptyMessageDelayed(SCAN_DRAW_FILE, 100);

                    if (pendingFiles == null || pendingFiles.isEmpty())
                    {
                        return;
                    }

                    String data = pendingFiles.poll();
                    // Skips the path when the previous one has not been shown yet, so the main
                    // thread never gets a backlog of file-name updates; the polled path is still
                    // removed.
                    if (!uiHandler.hasMessages(2))
                    {
                        Message newMsg = Message.obtain();
                        newMsg.obj = data;
                        newMsg.what = 2;
                        uiHandler.sendMessage(newMsg);
                    }
                }
            }
        }
    };
    /**
     * Highest percentage shown so far; the animator only raises it and ScanFinishTask sets it to
     * 100, which also ends the draw loop.
     */
    int progress = 0;
    int fileCount = 0;
    private ScanCallback scanListener = new ScanListener(this);

    /**
     * When ScanManager reports that the disclaimer is needed, the disclaimer screen starts instead
     * and both sources are not passed on. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * the screen.
     */
    public static void startWithSource(Context context, String fromSource, String adSource)
    {
        if (context == null)
        {
            return;
        }

        if (ScanManager.needsDisclaimer(context))
        {
            AvDisclaimerActivity.start(context);
        }
        else
        {
            Intent intent = new Intent(context, AntivirusFullScanActivity.class);
            intent.putExtra("key_statistic_constants_from_source", fromSource);
            intent.putExtra("AD_FROM_SOURCE", adSource);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the scan for a result without a statistics source, so onCreate logs the screen as
     * "ResultPage".
     */
    public static void startForResult(Activity activity, int requestCode, String adSource)
    {
        if (activity == null)
        {
            return;
        }
        Intent intent = new Intent(activity, AntivirusFullScanActivity.class);
        intent.putExtra("AD_FROM_SOURCE", adSource);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AntivirusManager.getInstance().init();

        scanView = new ScanView(this);
        setContentView(scanView);

        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
        setStatusBarColor(getResources().getColor(R.color.bg_color));
        setLightStatusBar(true);

        // setupScanView runs here when checkReady returns true; the ReadyCallback passed in also
        // calls it when invoked.
        if (AntivirusManager.getInstance().checkReady(this, new ReadyCallback()
        {
            @Override
            public void onReady()
            {
                setupScanView();
            }
        }))
        {
            setupScanView();
        }

        PreferenceUtils.putBoolean(this, "sp_key_full_scan_is_used", true);
        PreferenceUtils.putLong(this, "is_key_full_scan_used_time", System.currentTimeMillis());

        // This local holds the statistics source, while the fromSource field takes the ad source
        // used for the ad preload and the result page.
        String fromSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        this.fromSource = getIntent().getStringExtra("AD_FROM_SOURCE");
        AntivirusManager.getInstance().preloadAd(315, this.fromSource);
        String from = TextUtils.isEmpty(fromSource) ? "ResultPage" : fromSource;
        Analytics.logEvent("Full Scan", "Activity", from, "Main Features");
    }

    private void setupScanView()
    {
        if (scanView != null)
        {
            scanView.setCallback(new ScanView.ScanViewCallback()
            {
                @Override
                public void onScanStarted()
                {
                }

                @Override
                public void onSettingsClick()
                {
                    Intent intent = new Intent(AntivirusFullScanActivity.this, AntiVirusSettingsActivity.class);
                    AntivirusFullScanActivity.this.startActivity(intent);
                }

                @Override
                public void onScanAnimationEnd()
                {
                    // The view's finishing animation has ended, so the result page opens now if
                    // the screen is in the foreground, or else later from onResume.
                    scanFinished = true;
                    openResultIfReady();
                }

                @Override
                public void onBackClick()
                {
                    confirmExit();
                }

                @Override
                public void onStopClick()
                {
                    confirmExit();
                }
            });

            scanView.setPoweredBy(EngineInfo.getPoweredBy(getApplicationContext()));
        }

        // The scan starts before the progress animation, and both are started on every call of
        // setupScanView.
        ScanManager.startScan(scanListener);

        startProgressAnimation();
    }

    /**
     * Progress is driven by time, not by files scanned: the value rises from 0 to 100 over 120
     * seconds and slows down near the end. A listener that only raises the value keeps the bar
     * from moving back after ScanFinishTask has set it to 100.
     */
    private void startProgressAnimation()
    {
        if (progressAnimator == null)
        {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(120_000L);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int val = (int) animation.getAnimatedValue();
                    if (val > progress)
                    {
                        progress = val;
                        updateProgress(progress);
                    }
                }
            });
        }
        progressAnimator.start();
    }

    final void cancelProgressAnimation()
    {
        if (progressAnimator != null)
        {
            progressAnimator.cancel();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        WindowHelper.onWindowResume(getWindow());
        resumed = true;
        // When the scan finished while the screen was paused, the result page opens now and the
        // view animation does not restart.
        if (!openResultIfReady() && scanView != null)
        {
            scanView.startAnimation(1000L);
        }
    }

    /**
     * Returns true when the result page was opened and this activity finished.
     */
    private boolean openResultIfReady()
    {
        if (resumed && scanFinished)
        {
            openResultPage();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        WindowHelper.onWindowPause(getWindow());
        resumed = false;

        if (exitDialog != null && exitDialog.isShowing())
        {
            DialogUtils.dismiss(exitDialog);
        }

        if (scanView != null)
        {
            scanView.stopAnimation();
        }
    }

    final void notifyScanFinished()
    {
        uiHandler.sendEmptyMessage(5);
    }

    final void updateProgress(int progress)
    {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = progress;
        uiHandler.sendMessage(msg);
    }

    /**
     * Example: a risk-2 finding moves state 0 to 2, and a later risk-1 finding moves it to 1. A
     * risk-2 finding after that leaves it at 1. Other values are ignored.
     */
    final void updateScanState(int newState)
    {
        switch (newState)
        {
            case 1:
                if (scanState == 0 || scanState == 2)
                {
                    scanState = 1;
                }
                break;
            case 2:
                if (scanState == 0)
                {
                    scanState = 2;
                }
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        Analytics.logClick("VirusResultPage", "Back", null);
        confirmExit();
    }

    /**
     * While the scan runs, a single dialog is built lazily and reused, and it shows the current
     * virus count. After the scan has finished, the user leaves at once.
     */
    private void confirmExit()
    {
        if (!scanFinished)
        {
            if (exitDialog == null)
            {
                exitDialog = new ExitScanDialog(this);
                exitDialog.setCallback(new ExitScanDialog.Callback()
                {
                    @Override
                    public void onCancel(ExitScanDialog dialog)
                    {
                        DialogUtils.dismiss(dialog);
                    }

                    @Override
                    public void onConfirm(ExitScanDialog dialog)
                    {
                        DialogUtils.dismiss(dialog);
                        exitScan();
                    }
                });
            }

            exitDialog.show(getVirusCount());
        }
        else
        {
            exitScan();
        }
    }

    private int getVirusCount()
    {
        return virusPaths.size();
    }

    /**
     * Stops the scan and detaches the listener, then shows results when anything was found, so
     * found threats are not lost by leaving early.
     */
    private void exitScan()
    {
        ScanManager.stopScan();
        ScanManager.unregister(scanListener);

        if (getVirusCount() > 0)
        {
            openResultPage();
        }
        else
        {
            ScanManager.unregister(scanListener);
            finish();
        }
    }

    /**
     * The result page gets the origin "full_scan" and the ad source, and this activity then
     * detaches its listener and closes.
     */
    private void openResultPage()
    {
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", "full_scan");
        bundle.putString("AD_FROM_SOURCE", this.fromSource);
        new Intent(this, AntivirusResultActivity.class);
        AntivirusManager.getInstance().openResultPage(this, bundle);
        ScanManager.unregister(scanListener);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing both handlers stops the 100 ms draw loop and drops queued view updates that
        // would target a destroyed screen.
        cancelProgressAnimation();

        if (scanHandler != null)
        {
            scanHandler.removeCallbacksAndMessages(null);
        }

        if (uiHandler != null)
        {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Callback used by checkReady to report later readiness, after which the scan view is set up.
     */
    public interface ReadyCallback
    {
        void onReady();
    }
}
