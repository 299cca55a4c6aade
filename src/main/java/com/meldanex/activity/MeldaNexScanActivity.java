/*
 * Drives a scan-then-clean screen. onCreate checks storage permission, builds the views and posts
 * a scan request to a handler on a worker looper. A main-thread handler runs the rotating
 * animation and the scanning-path label. The worker runs the junk scan, collects every child
 * result's file paths and hands the total to the size layout. When that layout reports a size
 * change, the UI fades and stops the rotation view. It then either opens the result page (nothing
 * found) or has the worker delete the collected files and open the cleaning page, so junkSize and
 * junkPaths written on the worker are read later via the UI handler.
 */
package com.meldanex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.home.ActivityGuard;
import app.home.DeviceUtils;
import app.home.FeatureFlagStore;
import app.home.ItemDetail;
import app.home.JunkScanLauncher;
import app.home.JunkScanResult;
import app.home.JunkFileRemover;
import app.home.NotificationHelper;
import app.home.SizeFormatter;
import app.home.ThreadPools;

import com.baselib.ui.activity.BaseActivity;
import com.baselib.ui.views.RotationView;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.selritec.scanner.base.RubbishCleaningScanActivity;
import com.selritec.scanner.base.widget.IncreaseLinearlayout;
import com.talleren.lib.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MeldaNexScanActivity extends BaseActivity implements View.OnClickListener, IncreaseLinearlayout.SizeChangeListener {
    private static final int[] stageOneCodes = new int[]{102, 109};
    private static final int[] scanningTextCode = new int[]{108};
    private static final int[] handlerMessageCodes =
            new int[]{101, 103, 104, 105, 107, 110};
    public static long lastScanTime = 0L;
    private boolean backPressed;
    private ImageView backButton;
    private RotationView rotationView;
    private TextView titleView;
    private TextView scanPathView;
    private IncreaseLinearlayout sizeLayout;
    private ImageView turboIcon;

    String extraText = "";
    long createdTime = System.currentTimeMillis();
    private long junkSize = 0;
    private long startTime = 0;
    private Context appContext;
    private List<String> junkPaths;
    private Object lock = new Object();
    private ItemDetail.ScanListener scanListener = null;
    private Handler scanHandler = null;
    private String junkLabel = "Junk Files";
    private SparseIntArray messageCounts = new SparseIntArray();
    private volatile boolean scanning = false;
    private boolean rotationStopped = false;

    /**
     * Main-thread handler. 101 starts the rotation, and 105 fades the rotation view and then sends
     * 106 to itself. 106 stops the rotation and picks the next step, 103 opens the cleaning page,
     * and 108 shows the path sent by the scan callback.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    rotationView.startRotation();
                    break;
                case 106:
                    // The rotationStopped check makes 106 act only once. If it arrives again, for
                    // example after a repeated 105, it would otherwise repeat the result-page or
                    // delete step.
                    if (rotationStopped) {
                        break;
                    }
                    stopRotation();
                    // A zero or negative total means there is nothing to clean. Otherwise deletion
                    // runs on the worker, which then posts 103 back here.
                    if (junkSize <= 0) {
                        // no junk
                        goToResultPage();
                    } else {
                        scanHandler.obtainMessage(109).sendToTarget();
                    }
                    break;
                case 103:
                    openRubbishCleaning();
                    break;
                case 105:
                    // When the activity is finishing or the view is missing, the animation is
                    // skipped, 106 is never sent, and the flow stops here.
                    if (!isFinishing() && rotationView != null) {
                        ViewCompat.animate(rotationView)
                                .setDuration(300L)
                                .alpha(0f)
                                .scaleX(1.1f).scaleY(1.1f)
                                .withLayer()
                                .withEndAction(new Runnable() {
                                    public void run() {
                                        sendEmptyMessage(106);
                                    }
                                })
                                .start();
                    }
                    break;
                case 108:
                    scanPathView.setText("Scanning:"+(String)msg.obj);
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_scan);
        // exitIfNoStoragePermission already calls finish(). Returning here leaves views and
        // scanHandler unset, which onDestroy tolerates through its null checks.
        if (exitIfNoStoragePermission()) {
            finish();
            return;
        }
        appContext = this.getApplicationContext();
        initViews();
        initScanHandler();
        // The listener is attached before the scan is posted, so the size change that follows the
        // scan reaches onSizeChange.
        sizeLayout.setSizeChangeListener(this);

        // start scanning on the worker thread
        scanHandler.removeMessages(101);
        scanHandler.obtainMessage(101).sendToTarget();
    }

    /**
     * Finishes the page when external storage permission is required but not granted.
     * @return true if the page was finished
     */
    private boolean exitIfNoStoragePermission() {
        // Permission is only checked where DeviceUtils reports that runtime permissions are
        // needed; elsewhere this returns false and the page proceeds.
        if (DeviceUtils.needsRuntimePermission()
                && !PermissionUtils.isPermissionGranted(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            finish();
            return true;
        }
        return false;
    }
    private void initViews() {
        setStatusBarColor(getResources().getColor(com.dranetix.av.R.color.color_rubbish_scan_bg));
        setLightStatusBar(true);

        backButton = (ImageView)findViewById(com.kot.applock.R.id.iv_back);
        LinearLayout parent = (LinearLayout)findViewById(com.kot.applock.R.id.title_layout);
        parent.setBackgroundColor(getResources().getColor(com.dranetix.av.R.color.color_rubbish_scan_bg));
        rotationView = (RotationView)findViewById(R.id.rubbish_scan_circle_area);
        titleView = (TextView)findViewById(com.kot.applock.R.id.tv_title);
        titleView.setText(R.string.string_short_video_name);
        titleView.setTextColor(getResources().getColor(R.color.color_rubbish_list_item_size));
        turboIcon = (ImageView)findViewById(R.id.rubbish_turboclean_icon);
        ViewCompat.setTransitionName(rotationView, "SLOGON");

        sizeLayout = (IncreaseLinearlayout)findViewById(R.id.layout_rubbish_scan_increaselayout);
        scanPathView = (TextView)findViewById(R.id.scan_path);
        sizeLayout.setTitleColor(getResources().getColor(com.dranetix.av.R.color.color_stoke_blue));
        sizeLayout.setUnitColor(getResources().getColor(com.dranetix.av.R.color.color_stoke_blue));
        backButton.setOnClickListener(this);

        Intent intent =getIntent();
        String notificationId = intent.getStringExtra("key_notification");
        // A non-empty key_notification extra means the page was opened from a notification, and it
        // is reported to NotificationHelper.
        if (!TextUtils.isEmpty(notificationId)) {
            NotificationHelper.onNotificationOpened(notificationId);
        }

        FeatureFlagStore.setFlag(getApplicationContext(), "key_not_rubbish");
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    /**
     * Creates the worker handler once, on the shared work looper. 101 runs the scan synchronously
     * there and 109 deletes the collected paths, so neither blocks the main thread.
     */
    private void initScanHandler() {
        if (this.scanHandler == null) {
            this.scanHandler = new Handler(ThreadPools.getWorkLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 101:
                            if (scanning) {
                                // skip duplicated scanning request
                                break;
                            }
                            // scanning is set for the duration of the scan and cleared at the end
                            // of this case. A 101 handled while it is set is ignored.
                            scanning = true;
                            uiHandler.removeMessages(101);
                            uiHandler.obtainMessage(101).sendToTarget();
                            // Start scanning tasks
                            JunkScanResult result = JunkScanLauncher.scan(appContext,
                                    new ItemDetail.ScanCallback() {

                                        @Override
                                        public void onProgress(
                                                String scanPath,
                                                long size,
                                                int count,
                                                String fileName,
                                                int runCount) {
                                            // Progress sizes are added to the layout straight from
                                            // the scan callback. The path instead goes through
                                            // message 108 so the TextView is updated on the main
                                            // thread.
                                            if (sizeLayout != null) {
                                                sizeLayout.addSize(size);
                                            }

                                            if (!TextUtils.isEmpty(scanPath)) {
                                                Message suMsg = uiHandler.obtainMessage();
                                                suMsg.what = 108;
                                                suMsg.obj = scanPath;
                                                uiHandler.sendMessage(suMsg);
                                            }
                                        }

                                        @Override
                                        public void onResults(int index, List<JunkScanResult> results) { }
                                    });
                            // The total and paths are read from the result that scan returned.
                            // Paths are flattened across children, so children holding 2 and 3
                            // paths give a list of 5.
                            junkSize = result.totalSize;
                            junkPaths = new ArrayList<>();
                            if (result.children != null) {
                                for (JunkScanResult item : result.children) {
                                    junkPaths.addAll(item.filePaths);
                                }
                            }

                            // setResize hands over the final total. finishIncrease runs 2000 ms
                            // later on the main thread when junk was found, and at once otherwise.
                            if (sizeLayout != null) {
                                sizeLayout.setResize(junkSize);
                                if (junkSize > 0) {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            sizeLayout.finishIncrease();
                                        }
                                    }, 2000L);
                                } else {
                                    sizeLayout.finishIncrease();
                                }
                            }
                            scanning = false;
                            break;
                        case 109:
                            // If junkPaths is null, nothing is deleted, yet CleanDoneEvent is
                            // still posted and the cleaning page still opens.
                            if(junkPaths != null){
                                for (String junk:junkPaths) {
                                    JunkFileRemover.delete(junk);
                                }
                                ItemDetail.reset();
                            }
                            // CleanDoneEvent goes out on the default EventBus before 103 asks the
                            // main thread to open the cleaning page.
                            EventBus.getDefault().post(new CleanDoneEvent());
                            uiHandler.obtainMessage(103).sendToTarget();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Empty marker event posted after the delete step.
     */
    public static class CleanDoneEvent {}

    /**
     * Result page for the nothing-found case, with junk_size 0. Its content is the
     * short-video-cleaning string, so startResultActivity takes its first branch; this activity
     * then finishes.
     */
    private void goToResultPage() {
        Bundle data = new Bundle();
        data.putLong("junk_size", 0);
        data.putBoolean("BUNDLE_CAN_CLEAR_SYS_CACHE", false);
        data.putBoolean("use_anim", true);
        data.putInt("from", 1);
        startResultActivity(this,
                getString(R.string.string_optimized),
                getString(R.string.string_short_video_cleaning),
                data, false, 0);
        finish();
    }

    /**
     * Deep-clean flag and both texts go into data only when data is non-null, and flags are added
     * only when non-zero. Comparing content with the short-video-cleaning string picks one of two
     * RESULT_TYPE and AD_INTERACTION_TYPE pairs and decides whether a title is set. content must
     * not be null.
     */
    public void startResultActivity(Activity ctx, final String bottomTitle, final String content, Bundle data, boolean isDeepClean, int flags) {
        Intent intent = new Intent(ctx, ResultCommonTransitionActivity.class);
        if(data != null) {
            data.putBoolean("key_extra_is_deep_clean", isDeepClean);
            data.putString("commontransition_bottomtitle_text", bottomTitle);
            data.putString("commontransition_bottomcontent_text", content);
            intent.putExtras(data);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        if (content.equals(ctx.getString(R.string.string_short_video_cleaning))) {
            intent.putExtra("RESULT_TYPE", 333);
            intent.putExtra("AD_INTERACTION_TYPE", 709);
            intent.putExtra("commontransition_title_text", ctx.getString(R.string.string_short_video_name));
        }else {
            intent.putExtra("RESULT_TYPE", 303);
            intent.putExtra("AD_INTERACTION_TYPE", 700);
        }
        ctx.startActivity(intent);
    }

    private void stopRotation() {
        // Guards against repeated calls.
        if (rotationStopped) {
            return;
        }
        rotationStopped = true;
        if (rotationView != null) {
            rotationView.stopRotation();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the rotation sets rotationStopped, so a 106 still in flight does nothing. Both
        // handlers then drop pending messages, but a scan already running on the worker keeps
        // going until it returns.
        super.onDestroy();
        stopRotation();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean isGuardEnabled() {
        // The guard is enabled only while ActivityGuard is not active.
        return !ActivityGuard.isActive();
    }

    @Override
    public void onSizeChange(long nowSize) {
        // Each size change while not finishing schedules 105 after 500 ms. That starts the fade
        // and the choice between the result page and deletion.
        if (!isFinishing()) {
            uiHandler.sendEmptyMessageDelayed(105, 500L);
        }
    }

    private void openRubbishCleaning() {
        Intent intent = new Intent(this, RubbishCleaningScanActivity.class);
        // Passes the total both as a formatted string and as raw bytes, with from set to 1. The
        // activity then finishes so it leaves the back stack.
        String junkSizeStr = SizeFormatter.formatSize(junkSize);
        intent.putExtra("rubbish_clean_text_size", junkSizeStr);
        intent.putExtra("junk_size", junkSize);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
    }
}
