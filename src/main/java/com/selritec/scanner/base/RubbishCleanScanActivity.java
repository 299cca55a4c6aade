/*
 * Runs a junk scan, shows its progress, then hands the grouped results to the junk list screen.
 * onCreate checks whether a scan is needed, builds the views and posts message 101 to a background
 * handler. That handler registers a scan listener with the ItemDetail singleton, starts the scan
 * and posts 101 to the UI handler to start the animations. Listener callbacks feed sizes into the
 * counter layout, fold each result into rubbishItems and add to totalSize and selectedSize. When
 * the counter reports a size change, the UI handler waits for the longest remaining area
 * animation, fades the circle and, on 106, passes rubbishItems and the totals on and finishes.
 */
package com.selritec.scanner.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import app.home.ActivityGuard;
import app.home.BoostEvent;
import app.home.CleanerManager;
import app.home.DialogUtils;
import app.home.FeatureFlagStore;
import app.home.ItemDetail;
import app.home.JunkScanRecorder;
import app.home.NotificationHelper;
import app.home.PermissionDialog;
import app.home.PreferenceUtils;
import app.home.ScanStateReporter;
import app.home.StoragePermissionEvent;
import app.home.StorageUtils;
import app.home.ThreadPools;
import app.home.TransitionPairs;
import app.home.ValueHolder;

import com.baselib.ui.views.RotationView;
import com.baselib.ui.views.RubbishRotationView;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.selritec.scanner.base.widget.IncreaseLinearlayout;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class RubbishCleanScanActivity extends com.baselib.ui.activity.BaseActivity implements View.OnClickListener, IncreaseLinearlayout.SizeChangeListener {

    /**
     * Group types that, once all are marked done, make markGroupDone show the cache area as
     * finished; residualGroupTypes and otherGroupTypes do the same for the residual and other
     * areas.
     */
    private static final int[] cacheGroupTypes = {
            102, 109};
    private static final int[] residualGroupTypes = {108};
    private static final int[] otherGroupTypes = {
            101, 103, 104, 105, 107, 110};
    private boolean backPressed;

    public static long lastScanSize;
    private RubbishRotationView cacheJunkArea = null;
    private RubbishRotationView residualJunkArea = null;
    private RubbishRotationView otherJunkArea = null;
    private TextView scanPathText;

    private RotationView scanCircleArea = null;

    private View scanProgressArea = null;
    private IncreaseLinearlayout sizeIncreaseLayout = null;
    /**
     * Sum of sizeInfo.size over applied results, taken after applyScanResult has subtracted type
     * 109 children; sent to the list screen and saved under sp_key_rubbish_size when the scan
     * finishes.
     */
    private long totalSize = 0;
    /**
     * Sum of sizeInfo.selectedSize over the same results, also reduced by type 109 children; sent
     * to the list screen as INTENT_SELECETED_SIZE.
     */
    private long selectedSize = 0;
    /**
     * Groups created in onCreate; applyScanResult fills them and removes empty ones, and case 106
     * hands the list to ItemDetail.
     */
    public List<ListGroupItemForRubbish> rubbishItems = null;
    String trackName = "";
    /**
     * Identity token: the same object goes to ScanStateReporter.register and to unregister in
     * onDestroy, so the two calls pair up.
     */
    private Object statusKey = new Object();
    private ItemDetail.ScanListener scanCallback = null;
    private Handler scanHandler = null;
    private boolean deepClean = false;
    private boolean deepCleanNoPermission = false;
    private Context appContext;
    private String fromSource;

    /**
     * Bound to the thread that creates the activity and does every view change by message code:
     * 101 starts the animations, 103 marks all areas finished, 105 fades the circle, 106 leaves
     * for the list screen and 108 shows the current path.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 101:
                    RubbishCleanScanActivity.this.scanCircleArea.startRotation();
                    RubbishCleanScanActivity.this.cacheJunkArea.startScanning();
                    RubbishCleanScanActivity.this.residualJunkArea.startScanning();
                    RubbishCleanScanActivity.this.otherJunkArea.startScanning();
                    break;
                case 103:
                    if (RubbishCleanScanActivity.this.cacheJunkArea != null) {
                        RubbishCleanScanActivity.this.cacheJunkArea.showFinished();
                    }
                    if (RubbishCleanScanActivity.this.residualJunkArea != null) {
                        RubbishCleanScanActivity.this.residualJunkArea.showFinished();
                    }
                    if (RubbishCleanScanActivity.this.otherJunkArea != null) {
                        RubbishCleanScanActivity.this.otherJunkArea.showFinished();
                    }
                    break;
                case 105:
                    // The 105 message arrives with a delay, so it is dropped if the activity is
                    // already finishing or the circle was never bound.
                    if (RubbishCleanScanActivity.this.isFinishing() || scanCircleArea == null) {
                        return;
                    }
                    // The fade runs 300 ms and grows the circle to 110 percent; message 106 is
                    // sent only from the end action, so leaving the screen waits for the fade.
                    ViewCompat.animate(scanCircleArea).setDuration(300L).alpha(0.0f).scaleX(1.1f)
                            .scaleY(1.1f).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            sendEmptyMessage(106);
                        }
                    }).start();
                    break;

                case 106:
                    // Stops the rotations before leaving; animationsStopped makes the later call
                    // from onDestroy do nothing.
                    stopAnimations();
                    Intent intent = new Intent(RubbishCleanScanActivity.this, RubbishCleanListActivity.class);
                    intent.putExtra("INTENT_TOTAL_SIZE", RubbishCleanScanActivity.this.totalSize);
                    intent.putExtra("INTENT_SELECETED_SIZE", RubbishCleanScanActivity.this.selectedSize);
                    intent.putExtra("key_extra_is_deep_clean", RubbishCleanScanActivity.this.deepClean);
                    // Where transitions are supported, an empty TransitionSet replaces the
                    // window's exit and shared-element exit transitions.
                    if (ActivityGuard.isTransitionSupported()) {
                        TransitionSet transition = new TransitionSet();
                        getWindow().setExitTransition(transition);
                        getWindow().setSharedElementExitTransition(transition);
                    }
                    // The groups travel through the ItemDetail singleton; only the sizes and the
                    // deep-clean flag go in the intent.
                    ItemDetail.getInstance().setScanGroups(RubbishCleanScanActivity.this.rubbishItems);
                    // The list screen opens only when at least one group is left and totalSize is
                    // positive; for example, one group with totalSize 0 skips it. This screen
                    // finishes in every case, and scanProgressArea is shared under the CONTENT
                    // name set in initViews.
                    if (!(RubbishCleanScanActivity.this.rubbishItems.isEmpty() || RubbishCleanScanActivity.this.totalSize <= 0)) {
                        ActivityGuard.startActivity(RubbishCleanScanActivity.this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(RubbishCleanScanActivity.this, TransitionPairs.create(RubbishCleanScanActivity.this.scanProgressArea, "CONTENT")).toBundle());
                    }

                    RubbishCleanScanActivity.this.finish();

                    break;
                case 107:
                    RubbishCleanScanActivity.this.applyScanResult((ItemDetail.SizeInfo) message.obj);
                    break;
                case 108:
                    String path = (String) message.obj;

                    StringBuilder sb = new StringBuilder();
                    sb.append("Scanning:");
                    sb.append(path);
                    RubbishCleanScanActivity.this.scanPathText.setText(sb);
                    break;
            }
        }
    };
    private String titleLabel = "Junk Files";
    private ImageView backButton;

    /**
     * Maps a group type to 1 once onGroupFinished reports it; a type never reported reads as 0,
     * which areAllGroupsDone treats as not done. Reads and writes take the lock on this array.
     */
    private SparseIntArray groupDoneFlags = new SparseIntArray();
    /**
     * Written from the background handler and from onFinished. While true, a repeated 101
     * message cannot start a second scan.
     */
    private volatile boolean scanning = false;
    /**
     * Time of the last path update sent to the UI; onScanning compares against it to throttle
     * message 108.
     */
    long lastUpdateTime = System.currentTimeMillis();
    private TextView titleText;
    private ImageView turboCleanIcon;

    /**
     * Returns true only when every listed type is marked 1, and also for an empty array. The lock
     * is taken once per element, so a group can be marked between two checks.
     */
    private boolean areAllGroupsDone(int[] groupTypes) {
        for (int i = 0; i < groupTypes.length; i++) {
            synchronized (this.groupDoneFlags) {
                if (this.groupDoneFlags.get(groupTypes[i]) != 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Records the group, then re-tests all three type sets. Once a set is complete, every later
     * call repeats showFinished on its area; for example, after type 108 the residual area is told
     * again on each following group.
     */
    private void markGroupDone(int groupType) {
        synchronized (this.groupDoneFlags) {
            this.groupDoneFlags.put(groupType, 1);
        }
        if (areAllGroupsDone(cacheGroupTypes)) {
            this.cacheJunkArea.showFinished();
        }
        if (areAllGroupsDone(residualGroupTypes)) {
            this.residualJunkArea.showFinished();
        }
        if (areAllGroupsDone(otherGroupTypes)) {
            this.otherJunkArea.showFinished();
        }
    }

    /**
     * Creates the handler lazily, on ThreadPools' background looper. Only message 101 is handled:
     * it starts a scan unless one is running. Because onFinished clears the flag, a later 101
     * would start a new scan.
     */
    private void initScanHandler() {
        if (this.scanHandler == null) {
            this.scanHandler = new Handler(ThreadPools.getBackgroundLooper()) {
                public void handleMessage(Message message) {
                    if (message.what == 101) {
                        // Messages on this handler run one at a time on the background looper, so
                        // two queued 101 messages start only one scan while the flag is set.
                        if (!RubbishCleanScanActivity.this.scanning) {
                            RubbishCleanScanActivity.this.scanning = true;
                            // The listener is kept in scanCallback so onDestroy can remove the
                            // same instance.
                            RubbishCleanScanActivity.this.scanCallback = new ItemDetail.ScanListener() {
                                @Override
                                public void onGroupFinished(int groupId) {
                                    RubbishCleanScanActivity.this.markGroupDone(groupId);
                                }

                                @Override
                                public void onScanning(String result, int status, long size) {
                                    // Statuses 13 and 16 through 27 are ignored; every other
                                    // status adds its size to the running counter.
                                    if (!(status == 13 || status == 18 || status == 19 || status == 17 || status == 20 || status == 21 || status == 22 || status == 23 || status == 24 || status == 25 || status == 26 || status == 27)) {
                                        switch (status) {
                                            case 16:
                                                break;
                                            default:
                                                if (RubbishCleanScanActivity.this.sizeIncreaseLayout != null) {
                                                    RubbishCleanScanActivity.this.sizeIncreaseLayout.addSize(size);
                                                }
                                                // Update the shown path at most every 50 ms
                                                long currentTime = System.currentTimeMillis();
                                                // A negative difference means the clock moved back
                                                // and also counts as due, so updates don't stall.
                                                // Example: last update at 1000, now 1030 skips; now
                                                // 1060 sends and stores 1060.
                                                if (currentTime - RubbishCleanScanActivity.this.lastUpdateTime > 50 || currentTime - RubbishCleanScanActivity.this.lastUpdateTime < 0) {
                                                    RubbishCleanScanActivity.this.lastUpdateTime = currentTime;
                                                    // An empty path still resets the timer but sends
                                                    // nothing.
                                                    if (!TextUtils.isEmpty(result)) {
                                                        Message msg = RubbishCleanScanActivity.this.uiHandler.obtainMessage();
                                                        msg.what = 108;
                                                        msg.obj = result;
                                                        RubbishCleanScanActivity.this.uiHandler.sendMessage(msg);
                                                        return;
                                                    }
                                                    return;
                                                }
                                                return;
                                        }
                                    }
                                }

                                @Override
                                public void onResult(ItemDetail.SizeInfo sizeInfo) {
                                    // Types 1003, 1006, 1008, 1009 and 1010 through 1018 are not
                                    // applied or counted; every other type is.
                                    if (sizeInfo.type != 1003 && sizeInfo.type != 1006) {
                                        switch (sizeInfo.type) {
                                            case 1008:
                                                return;
                                            case 1009:
                                                break;
                                            case 1010:
                                            case 1011:
                                            case 1012:
                                            case 1013:
                                            case 1014:
                                                return;
                                            case 1015:
                                            case 1016:
                                            case 1017:
                                            case 1018:
                                                return;
                                            default:
                                                // Type 1004 is counted as zero, so applyScanResult
                                                // removes its group, because group.size becomes 0.
                                                if (sizeInfo.type == 1004) {
                                                    sizeInfo.size = 0;
                                                    sizeInfo.selectedSize = 0;
                                                }
                                                // applyScanResult runs first because it subtracts
                                                // type 109 children from sizeInfo, so the totals and
                                                // setResize below exclude them. Example: size 500
                                                // with a 100-byte type 109 child adds 400.
                                                RubbishCleanScanActivity.this.applyScanResult(sizeInfo);
                                                RubbishCleanScanActivity.this.totalSize = RubbishCleanScanActivity.this.totalSize + sizeInfo.size;
                                                RubbishCleanScanActivity.this.selectedSize = RubbishCleanScanActivity.this.selectedSize + sizeInfo.selectedSize;
                                                if (RubbishCleanScanActivity.this.sizeIncreaseLayout != null) {
                                                    RubbishCleanScanActivity.this.sizeIncreaseLayout.setResize(sizeInfo.size);
                                                }
                                        }
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    // Completes the counter, publishes and saves the total and
                                    // tells the UI to mark all areas finished. Only after that is
                                    // scanning cleared, so a 101 handled meanwhile cannot start an
                                    // overlapping scan.
                                    if (RubbishCleanScanActivity.this.sizeIncreaseLayout != null) {
                                        RubbishCleanScanActivity.this.sizeIncreaseLayout.completeScan();
                                    }
                                    ItemDetail.getInstance().setTotalSize(RubbishCleanScanActivity.this.totalSize);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "Time");
                                    bundle.putString("container_s", "Activity");
                                    bundle.putString("from_source_s", "JunkFilesPage");
                                    org.alex.analytics.a.a().b().b(RubbishCleanScanActivity.this.trackName).a(67240565, bundle);
                                    RubbishCleanScanActivity.this.uiHandler.sendEmptyMessage(103);
                                    PreferenceUtils.putLong(RubbishCleanScanActivity.this.appContext, "sp_key_rubbish_size", RubbishCleanScanActivity.this.totalSize);
                                    RubbishCleanScanActivity.this.scanning = false;
                                }
                            };
                            // The listener is added before startScan so it is in place for the
                            // scan's callbacks.
                            ItemDetail scanManager = ItemDetail.getInstance();
                            scanManager.addScanListener(RubbishCleanScanActivity.this.scanCallback);
                            // onFinished reports under trackName, so trackName has to be set
                            // before the scan starts.
                            RubbishCleanScanActivity.this.trackName = "track-" + System.currentTimeMillis();
                            org.alex.analytics.a.a().b().a(RubbishCleanScanActivity.this.trackName);
                            scanManager.startScan(false);
                            // Registered with statusKey; onDestroy unregisters with the same key.
                            ScanStateReporter.register(RubbishCleanScanActivity.this.appContext, "phone", RubbishCleanScanActivity.this.statusKey);
                            // The UI animations start only after the scan has been started.
                            RubbishCleanScanActivity.this.uiHandler.sendEmptyMessage(101);
                        }
                    }
                }
            };
        }
    }

    /**
     * Updates every group whose type matches the result and marks it uiState 101. A group with no
     * children or zero size is removed from rubbishItems. Zero-size children and type 109 children
     * are dropped. The removals act on sizeInfo.files itself, because children is assigned that
     * same list.
     */
    private void applyScanResult(ItemDetail.SizeInfo sizeInfo) {
        Iterator<ListGroupItemForRubbish> iterator = this.rubbishItems.iterator();
        while (iterator.hasNext()) {
            ListGroupItemForRubbish group = iterator.next();
            // Every group with a matching type is updated, not only the first.
            if (sizeInfo.type == group.type) {
                group.uiState = 101;
                group.size = sizeInfo.size;
                group.children = sizeInfo.files;
                // The group is removed through the outer iterator, which allows removal while
                // looping.
                if (group.children == null || group.children.isEmpty() || group.size == 0) {
                    iterator.remove();
                } else {
                    Iterator<FileListItem> items = group.children.iterator();
                    while (items.hasNext()) {
                        FileListItem item = items.next();
                        // Example: children of sizes 0, 100 (type 109) and 400, with sizeInfo.size
                        // 500, leave one child; group.size and sizeInfo.size end at 400 and
                        // selectedSize drops by 100.
                        if (item.size == 0) {
                            items.remove();
                        } else if (item.type == 109) {
                            items.remove();
                            group.size -= item.size;
                            sizeInfo.size -= item.size;
                            sizeInfo.selectedSize -= item.size;
                        } else {
                            // Each remaining child gets a reference back to its group.
                            item.group = group;
                        }
                    }
                    group.refresh();
                }
            }
        }
    }

    /**
     * Reads the intent flags, then leaves for the result screen when StorageUtils reports that no
     * scan is needed, asking shouldDeepScan for deep clean and shouldScan otherwise. Views and
     * handlers are built only when a scan goes ahead.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.deepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
        this.deepCleanNoPermission = getIntent().getBooleanExtra("key_extra_deep_clean_not_need_permission", false);
        this.fromSource = getIntent().getStringExtra("key_statistic_constants_from_source");
        CleanerManager.getInstance(getApplicationContext()).setCurrentFunction(3);
        // Groups are created before either early exit.
        this.rubbishItems = ListGroupItemForRubbish.createDefaultGroups(getApplicationContext());
        this.appContext = getApplicationContext();
        if (this.deepClean) {
            PreferenceUtils.putBoolean(this, "SP_FIRST_SHOW_RUBBISH_PERMISSION_CLEAN", true);
            if (!StorageUtils.shouldDeepScan(this.appContext)) {
                finishWithResult();
                // Each early exit reports a completed scan with zero sizes after opening the
                // result screen.
                ScanStateReporter.reportScanResult(this.appContext, "complete", 0L, false, "system", 0L);
                return;
            }
        } else if (!StorageUtils.shouldScan(this.appContext)) {
            finishWithResult();
            ScanStateReporter.reportScanResult(this.appContext, "complete", 0L, false, "system", 0L);
            return;
        }
        setContentView(R.layout.activity_rubbish_scan);
        initViews();
        initScanHandler();
        // The counter reports back to onSizeChange, which schedules the move to the list screen.
        this.sizeIncreaseLayout.setSizeChangeListener(this);
        // When storage permission is missing, the scan waits for the dialog's grant. Otherwise any
        // queued 101 is removed before one is posted, so only one start message is pending.
        if (StoragePermissionEvent.needsStoragePermission(this)) {
            requestUsagePermission();
        } else {
            this.scanHandler.removeMessages(101);
            this.scanHandler.obtainMessage(101).sendToTarget();
        }
        updateTitleFromIntent(getIntent());
        JunkScanRecorder.onScanStarted(this.appContext);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key_statistic_constants_name"))) {
            getIntent().getStringExtra("key_statistic_constants_type");
        }
        RubbishScanHelper.init(getApplicationContext());
        EventBus.getDefault().post(new BoostEvent(5));
    }

    /**
     * Changes titleLabel only for deep clean when NOTIFICATION_EXTRA is not 1; a null intent
     * leaves the default.
     */
    private void updateTitleFromIntent(Intent intent) {
        if (intent != null && 1 != intent.getIntExtra("NOTIFICATION_EXTRA", 0) && this.deepClean) {
            this.titleLabel = "TURBO CLEAN";
        }
    }

    /**
     * Binds the title bar, the circle, the counter and the three junk areas; case 106 shares
     * scanProgressArea under the CONTENT transition name set here.
     */
    private void initViews() {
        setStatusBarColor(getResources().getColor(R.color.color_main));
        setLightStatusBar(false);
        this.backButton = (ImageView) findViewById(com.kot.applock.R.id.iv_back);
        this.backButton.setImageResource(com.kot.applock.R.drawable.ic_elite_back);
        ((LinearLayout) findViewById(com.kot.applock.R.id.title_layout)).setBackgroundColor(getResources().getColor(R.color.color_main));
        this.scanCircleArea = (RotationView) findViewById(R.id.rubbish_scan_circle_area);
        this.titleText = (TextView) findViewById(com.kot.applock.R.id.tv_title);
        this.titleText.setText(R.string.junk_files);
        this.titleText.setTextColor(getResources().getColor(R.color.white));
        this.turboCleanIcon = (ImageView) findViewById(R.id.rubbish_turboclean_icon);
        ViewCompat.setTransitionName(this.scanCircleArea, "SLOGON");
        this.scanProgressArea = findViewById(R.id.rubbish_scan_progress_area);
        ViewCompat.setTransitionName(this.scanProgressArea, "CONTENT");
        this.sizeIncreaseLayout = (IncreaseLinearlayout) findViewById(R.id.layout_rubbish_scan_increaselayout);
        this.cacheJunkArea = (RubbishRotationView) findViewById(R.id.cache_junk_area);
        this.scanPathText = (TextView) findViewById(R.id.scan_path);
        this.residualJunkArea = (RubbishRotationView) findViewById(R.id.residual_junk_area);
        this.otherJunkArea = (RubbishRotationView) findViewById(R.id.other_junk_area);
        this.cacheJunkArea.setup(R.drawable.ic_scan_finish_cache, R.drawable.ic_rubbish_scan_cache, getString(com.dranetix.av.R.string.junk_cache));
        this.residualJunkArea.setup(R.drawable.ic_scan_finish_junk, R.drawable.ic_rubbish_scan_junk, getString(com.dranetix.av.R.string.junk_residual));
        this.otherJunkArea.setup(R.drawable.ic_scan_finish_more, R.drawable.ic_rubbish_scan_more, getString(com.dranetix.av.R.string.junk_more));
        this.sizeIncreaseLayout.setTitleColor(getResources().getColor(com.kot.applock.R.color.color_white));
        this.sizeIncreaseLayout.setUnitColor(getResources().getColor(com.kot.applock.R.color.color_white));
        // Deep clean hides the residual area, but markGroupDone and the UI handler still update
        // it.
        if (this.deepClean) {
            this.titleText.setText(R.string.string_clean_system_cache);
            this.residualJunkArea.setVisibility(View.GONE);
            this.turboCleanIcon.setVisibility(View.VISIBLE);
        }
        this.backButton.setOnClickListener(this);
        String notice = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(notice)) {
            NotificationHelper.handleNotification(notice);
        }
        FeatureFlagStore.setFlag(getApplicationContext(), "key_not_rubbish");
    }

    public void onClick(View view) {
        if (this.backButton == view) {
            onBackPressed();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        this.backPressed = true;
    }

    /**
     * Waits for the area with the longest remaining animation before fading out; for example,
     * remaining times of 200, 800 and 0 ms post 105 after 800 ms. Nothing is posted once
     * finishing.
     */
    @Override
    public void onSizeChange(long currentSize) {
        if (!isFinishing()) {
            long time = Math.max(this.cacheJunkArea.getRemainingTime(), Math.max(this.otherJunkArea.getRemainingTime(), this.residualJunkArea.getRemainingTime()));
            this.uiHandler.sendEmptyMessageDelayed(105, time);
        }
    }

    /**
     * Used when no scan is needed: opens the result screen with junk_size 0 and closes this one.
     */
    private void finishWithResult() {
        Bundle bundle = new Bundle();
        bundle.putLong("junk_size", 0);
        bundle.putBoolean("BUNDLE_CAN_CLEAR_SYS_CACHE", false);
        bundle.putBoolean("use_anim", true);
        startResultActivity(this, getString(R.string.string_optimized), "", bundle, this.deepClean, 0);
        finish();
    }

    /**
     * Adds the deep-clean flag and the two texts to the given bundle; a null bundle sends none of
     * them, and an openRaw of 0 adds no flags. RESULT_TYPE is always 303 here.
     */
    public void startResultActivity(Activity activity, String title, String text, Bundle bundle, boolean deep, int openRaw) {
        Intent intent = new Intent(activity, ResultCommonTransitionActivity.class);
        if (bundle != null) {
            bundle.putBoolean("key_extra_is_deep_clean", deep);
            bundle.putString("commontransition_bottomtitle_text", title);
            bundle.putString("commontransition_bottomcontent_text", text);
            intent.putExtras(bundle);
        }
        if (openRaw != 0) {
            intent.addFlags(openRaw);
        }
        intent.putExtra("RESULT_TYPE", 303);
        activity.startActivity(intent);
    }

    /**
     * Runs once. The null checks cover onDestroy after an early exit from onCreate, when the views
     * were never bound.
     */
    private void stopAnimations() {
        if (!this.animationsStopped) {
            this.animationsStopped = true;
            if (this.scanCircleArea != null) {
                this.scanCircleArea.stopRotation();
            }
            if (this.cacheJunkArea != null) {
                this.cacheJunkArea.stopScanning();
            }
            if (this.residualJunkArea != null) {
                this.residualJunkArea.stopScanning();
            }
            if (this.otherJunkArea != null) {
                this.otherJunkArea.stopScanning();
            }
        }
    }

    private boolean animationsStopped = false;

    /**
     * Removes the listener, stops the animations and drops every pending message on both handlers,
     * so a delayed 105 or a queued 101 does not run after destruction.
     */
    protected void onDestroy() {
        super.onDestroy();
        ItemDetail.getInstance().removeScanListener(this.scanCallback);
        stopAnimations();
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.scanHandler != null) {
            this.scanHandler.removeCallbacksAndMessages(null);
        }
        ScanStateReporter.unregister(this.appContext, "phone", this.statusKey);
    }

    @Override
    protected String getPageName() {
        return "ScanningPage";
    }

    @Override
    protected boolean useDefaultExitAnimation() {
        // The default exit animation is used only where shared-element transitions are
        // unsupported.
        return !ActivityGuard.isTransitionSupported();
    }

    /**
     * On grant the permission is checked again; if storage permission is still needed, a toast is
     * shown and the screen finishes without scanning. Otherwise the scan starts the same way
     * onCreate starts it.
     */
    private void requestUsagePermission() {
        PermissionDialog dialog = new PermissionDialog(this, false);
        dialog.setCallback(new com.miletix.filesgo.ui.privacy.PermissionDialog.OnGrantedListener() {
            @Override
            public void onGranted() {
                if (StoragePermissionEvent.needsStoragePermission(RubbishCleanScanActivity.this)) {
                    Toast.makeText(RubbishCleanScanActivity.this, com.dranetix.av.R.string.usage_access_permission_fail_toast, Toast.LENGTH_SHORT).show();
                    RubbishCleanScanActivity.this.finish();
                    return;
                }
                EventBus.getDefault().post(new ValueHolder(1));
                RubbishCleanScanActivity.this.scanHandler.removeMessages(101);
                RubbishCleanScanActivity.this.scanHandler.obtainMessage(101).sendToTarget();
            }
        });
        dialog.updateDescription();
        DialogUtils.show(dialog);
    }
}
