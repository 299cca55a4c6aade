/*
 * Shows the results of a virus scan as a sectioned list and lets the user resolve threats one at a
 * time or all at once. refreshList turns AvDataManager's stored scan results into a ScanResult and
 * builds the header, danger, ignored and RTP sections into the shared items list, then a handler
 * message renders it. Every removal goes through removeItem, which updates the section lists and
 * scanResult, drops a header whose section became empty, and posts a delayed redraw. Items queued
 * in pendingRemoval are handled one per handler message 2, and dialog dismissals or later handling
 * post the next message. When only the header row remains, checkFinish hands off to
 * ResultPageLauncher and closes the page, and a package-removed receiver keeps the list in step
 * with uninstalls.
 */
package com.dranetix.av.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import app.home.ResultPageLauncher;
import app.home.AvDataManager;
import app.home.RemovedAppTracker;
import app.home.ScanResult;
import app.home.MalwareDialog;
import app.home.PrivacyDialog;
import app.home.DeleteDialog;
import app.home.RtpDialog;
import app.home.UninstallDialog;
import app.home.ResultAdapter;
import app.home.ResultItem;
import app.home.SectionHeaderItem;
import app.home.HeaderItem;
import app.home.PrivacyItemHolder;
import app.home.PrivacyItem;
import app.home.RtpItem;
import app.home.MalwareItemHolder;
import app.home.MalwareItem;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.home.PropConfig;
import app.home.PreferenceUtils;
import app.home.Analytics;
import app.home.CustomToast;
import app.home.DialogUtils;
import app.home.BackgroundExecutor;

import com.baselib.ui.views.recyclerview.stickyrecyclerview.StableLinearLayoutManager;
import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.ScanStateHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 病毒扫描结果页
 */
public class AntivirusResultActivity extends com.baselib.ui.activity.BaseActivity
        implements View.OnClickListener {

    //ui
    View rootView;//整体界面
    private RecyclerView recyclerView;//显示检测结果列表
    private TextView bottomButton;//一键处理按钮
    private View backButton;//返回按钮
    private ImageView settingButton;//设置按钮

    /**
     * Section headers are kept so removeItem can take a header out of items when the last row of
     * its section goes; a null header means the section was not built.
     */
    private HeaderItem headerItem;//头部项
    private SectionHeaderItem dangerHeader;//危险项头部
    private SectionHeaderItem ignoredHeader;//忽略项头部
    private SectionHeaderItem rtpHeader;//防护项头部
    /**
     * The list handed to the adapter by showItems; refreshList clears and refills this same
     * instance, while ensureItems may replace it with a new one.
     */
    protected ArrayList<ResultItem> items;//显示的全部的界面内容
    private PrivacyDialog privacyDialog;//隐私项对话框
    MalwareDialog malwareDialog;//点击恶性软件对话框
    private UninstallDialog uninstallDialog;//卸载软件对话框
    private RtpDialog rtpDialog;//防护项警示对话框
    private ResultAdapter adapter;//显示的list适配器

    private RtpItem rtpItem;//Rtp项
    private BroadcastReceiver packageReceiver;//监听卸载是否成功

    private ScanResult scanResult;//扫描结果的模型文件

    /**
     * Section headers ask for their counts through this provider, so the number they show follows
     * removals without rebuilding the headers; the ids 1, 2 and 3 match those passed to
     * SectionHeaderItem in refreshList.
     */
    public SectionHeaderItem.CountProvider countProvider = new SectionHeaderItem.CountProvider() {
        @Override
        public int getCount(int section) {
            return getSectionCount(section);
        }
    };

    /**
     * Queue of items awaiting resolution, filled by resolveItem or by resolveAll on a background
     * thread; handler message 2 takes one entry from the front each time it runs.
     */
    final List<ResultItem> pendingRemoval = new ArrayList<>();//待删除

    private final List<ResultItem> ignoredItems = new ArrayList<>();//忽略项
    private final List<ResultItem> rtpItems = new ArrayList<>();//rtp项

    /**
     * Static, so the value read by readIntentSource from the latest launch intent is visible to
     * every instance; it becomes null when the extras carry no extra_from.
     */
    public static String sourceFrom = "from_source";

    /**
     * Compared with "full_scan" to pick the analytics category; any other value, null included,
     * takes the Antivirus branch.
     */
    String scanType;

    /**
     * Set once checkFinish has launched the next page, so further calls do not launch it again.
     */
    boolean finishing = false;

    /**
     * Maps a section id to its live size: 1 to all malware rows, 2 to ignoredItems, 3 to rtpItems;
     * any other id gives 0.
     */
    private int getSectionCount(int section) {
        switch (section) {
            case 1:
                return getMalwareCount();
            case 2:
                return ignoredItems.size();
            case 3:
                return rtpItems.size();
            default: return 0;
        }
    }

    /**
     * Counts every malware row regardless of risk level; 0 until refreshList has stored a
     * ScanResult or when allItems is null.
     */
    private int getMalwareCount() {
        int result = 0;
        if (scanResult != null) {
            if (scanResult.allItems != null) {
                result = scanResult.allItems.size();
            }
        }
        return result;
    }

    /**
     * 是否正在处理危险项一键处理
     */
    private boolean resolving;

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts,
     * because Android needs it to start an activity from outside one; args are copied into the
     * intent extras.
     */
    public static void launch(Context base, Bundle args) {
        if (base == null) {
            return;
        }

        Intent intent = new Intent(base, AntivirusResultActivity.class);
        if (!(base instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (args != null) {
            intent.putExtras(args);
        }

        base.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_antivirus_result);
        // This local rootView is the title bar and shadows the field, which findViews later sets
        // to the result parent used to anchor dialogs.
        LinearLayout rootView = (LinearLayout) findViewById(R.id.title_layout);
        rootView.setBackgroundColor(this.getResources().getColor(R.color.bg_color));
        setStatusBarColor(this.getResources().getColor(R.color.bg_color));
        setStatusBarTranslucent(true);
        Analytics.logPage("Result Page", "Anti Virus", null);
        Analytics.logPage("AntiVirusScanResultPageShow", "Activity", "AntiVirusScanResultPage");
        // Runs after setContentView, since every view lookup in initialize depends on the inflated
        // layout.
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message 3 is queued behind onResume, so after the first layout pass it builds the list
        // when it is empty and shows it.
        handler.obtainMessage(3).sendToTarget();
        if (!loaded) {
            // After returning from a started activity (onActivityResult sets the flag) the list is
            // rebuilt from stored results; otherwise the next queued removal, if any, is
            // processed.
            if (returnedFromResult) {
                returnedFromResult = false;
                refreshList();
            } else {
                scheduleRefresh();
            }
        }
    }

    Context appContext = null;

    /**
     * Order matters: appContext is set first because later steps reach it through createRtpItem,
     * findViews must run before the steps that use the views, and setupRecycler creates the items
     * list that refreshList needs.
     */
    private void initialize() {
        appContext = getApplicationContext();

        readIntentSource();
        findViews();
        setupRecycler();
        bindClickListeners();
        registerPackageReceiver();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);

    }

    /**
     * Registers the package-removed receiver once per activity; a failed registration is
     * swallowed, and onDestroy's unregister then also swallows its own exception.
     */
    private void registerPackageReceiver() {
        if (packageReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");

            packageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                        return;
                    }
                    // EXTRA_REPLACING is true when the package is being updated rather than
                    // removed, so such broadcasts leave the list alone.
                    boolean fullInstall = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (fullInstall) {
                        return;
                    }
                    Uri data = intent.getData();
                    if (data == null) {
                        return;
                    }
                    // For a package: URI the scheme-specific part is the package name, which is
                    // matched against each malware row's AvInfo.packageName.
                    String packageName = data.getSchemeSpecificPart();
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    // Iterates over a copy because removeItem changes items during the loop.
                    List<ResultItem> tmp = new ArrayList<>();
                    tmp.addAll(items);
                    for (int i = 0; i < tmp.size(); i++) {
                        ResultItem item = tmp.get(i);
                        if (item == null) {
                            continue;
                        }
                        if (!(item instanceof MalwareItem)) {
                            continue;
                        }
                        MalwareItem malware = (MalwareItem) item;
                        AvInfo info = malware.info;
                        if (info == null) {
                            continue;
                        }
                        if (!packageName.equals(info.packageName)) {
                            continue;
                        }
                        // Only the first row for the package is handled, because of the break;
                        // removeItem also posts the delayed redraw and drops the danger header if
                        // the section empties.
                        scanResult.remove(malware);
                        removeItem(malware);

                        // Hides the malware dialog, which may still be describing the app that was
                        // just uninstalled.
                        if (malwareDialog != null
                                && malwareDialog.isShowing()) {
                            malwareDialog.hide();
                        }
                        break;
                    }
                    // The tracker is told about every full removal that reaches here, whether or
                    // not a listed row matched.
                    RemovedAppTracker.onAppRemoved(packageName);
                }
            };
            try {
                registerReceiver(packageReceiver, filter);
            } catch (Exception e) {
                //Ignore
            }
        }
    }

    private void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            try {
                unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                //Ignore.
            }
        }
    }

    /**
     * Wraps each non-null AvInfo in a MalwareItem with the given listener. Every item goes into
     * allItems; risk level 1 also goes into dangerItems and level 2 into suspiciousItems. For
     * levels [1, 2, 3] allItems holds 3, dangerItems 1 and suspiciousItems 1.
     */
    public ScanResult buildScanResult(
            MalwareItem.Listener listener) {
        ScanResult result = new ScanResult();
        List<MalwareItem> allItems = new ArrayList<>();

        // A null or empty result list leaves allItems empty and dangerItems and suspiciousItems
        // unassigned.
        List<AvInfo> originalItems = AvDataManager.getScanResults();

        if (originalItems != null && !originalItems.isEmpty()) {
            List<MalwareItem> dangerous = new ArrayList<>();
            List<MalwareItem> suspicion = new ArrayList<>();

            for (AvInfo item : originalItems) {
                if (item == null) {
                    continue;
                }
                 MalwareItem malware = new  MalwareItem();
                malware.listener = listener;
                malware.info = item;

                switch (item.riskLevel) {
                    case 1: {
                        dangerous.add(malware);
                        break;
                    }
                    case 2: {
                        suspicion.add(malware);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                allItems.add(malware);
            }

            // The category lists are stored only when they are non-empty, so for an empty category
            // ScanResult keeps whatever default it has.
            if (!dangerous.isEmpty()) {
                result.dangerItems = dangerous;
            }
            if (!suspicion.isEmpty()) {
                result.suspiciousItems = suspicion;
            }
        }
        result.allItems = allItems;
        return result;
    }

    /**
     * 更新列表数据
     */
    private void refreshList() {
        // Needs the list created by setupRecycler or ensureItems. The new rows are built into
        // locals first and stored into fields together near the end.
        if (items == null) {
            return;
        }

        List<ResultItem> result = new ArrayList<>();

        ScanResult scanResult = buildScanResult(malwareListener);

        //0.HEADER
        headerItem = createHeader(headerListener);
        if (headerItem != null) {
            result.add(headerItem);
        }
        //1.Danger 设置危险项list列表
        List<ResultItem> dangerItems = new ArrayList<>();
        // The danger section takes allItems, so rows of every risk level are listed under section
        // 1.
        if (!scanResult.isEmpty()) {
            dangerItems.addAll(scanResult.allItems);
        }
        SectionHeaderItem dangerHeader = null;
        if (!dangerItems.isEmpty()) {
            dangerHeader = new SectionHeaderItem(
                    1);
            dangerHeader.countProvider = countProvider;

            result.add(dangerHeader);
            result.addAll(dangerItems);
        }

        //2.忽略项
        List<ResultItem> ignoredItems = new ArrayList<>();

        // The ignored list built here gets no entries, so this path adds no ignored header or
        // rows.
        SectionHeaderItem ignoredHeader = null;
        if (!ignoredItems.isEmpty()) {
            ignoredHeader = new SectionHeaderItem(
                    2);
            ignoredHeader.countProvider = countProvider;

            result.add(ignoredHeader);
            result.addAll(ignoredItems);
        }

        //3.Rtp
        List<ResultItem> rtpItems = new ArrayList<>();
        // addRtpItem adds at most one row, only when ScanStateHelper says RTP should be offered.
        addRtpItem(rtpItems);

        SectionHeaderItem rtpHeader = null;
        if (!rtpItems.isEmpty()) {
            rtpHeader = new SectionHeaderItem(
                    3);
            rtpHeader.countProvider = countProvider;

            result.add(rtpHeader);
            result.addAll(rtpItems);
        }

        this.scanResult = scanResult;
        this.dangerHeader = dangerHeader;
        this.ignoredHeader = ignoredHeader;
        this.rtpHeader = rtpHeader;

        // The section lists are final fields, so they are cleared and refilled rather than
        // replaced.
        this.ignoredItems.clear();
        this.ignoredItems.addAll(ignoredItems);

        this.rtpItems.clear();
        this.rtpItems.addAll(rtpItems);

        items.clear();
        items.addAll(result);

        // threatKeys is added to and never cleared, so it remembers every threat seen; after all
        // are resolved updateHeader reports its size. Two malware paths plus the RTP row give 3
        // keys.
        threatKeys.addAll(collectThreatKeys(result));

        // Either finishes the page when only the header row is left, or posts message 1 to draw
        // the new list.
        checkFinish();


        // The threat count from the first refresh is kept as initialCount and later passed to
        // ResultPageLauncher.
        if (!countInitialized) {
            initialCount = getThreatCount();
            countInitialized = true;
        }
    }

    private MalwareItem.Listener malwareListener = new MalwareItem.Listener() {
        @Override
        public void onItemClick(int position,  MalwareItem item, MalwareItemHolder holder) {
            if (item == null) {
                return;
            }
            AvInfo info = item.info;
            if (info == null) {
                return;
            }
            // The dialog is created on the first tap and reused; its callbacks look up rows by
            // position when they fire, so the list may have changed since the tap.
            if (malwareDialog == null) {
                @SuppressLint("InflateParams") View view = View.inflate(AntivirusResultActivity.this,
                        R.layout.dialog_antivirus_result_malware, null);
                malwareDialog = new MalwareDialog(AntivirusResultActivity.this,
                        view, new MalwareDialog.Callback() {
                    @Override
                    public void onResolve(
                            int position) {
                        // Rejects positions that fall outside the list, which may have shrunk
                        // while the dialog was open.
                        if (position < 0 || position >= items.size()) {
                            return;
                        }
                        ResultItem item = items.get(position);
                        if (item == null) {
                            return;
                        }
                        if (!(item instanceof  MalwareItem)) {
                            return;
                        }
                        final  MalwareItem malware = ( MalwareItem) item;
                        resolveItem(malware);
                    }

                    @Override
                    public void onAddToIgnoreList(AvInfo item, int position) {
                        // Persists the ignore, then logs the event as Uninstall for a named app
                        // and as Delete otherwise.
                        AvDataManager.addToIgnoreList(item);
                        //统计卸载或删除数据
                        if (!TextUtils.isEmpty(item.name) && item.isApp()) {

                            if ("full_scan".equals(scanType)) {
                                Analytics.logEvent("FullScan", "Ignore List", "Uninstall");
                            } else {
                                Analytics.logEvent("Antivirus", "Ignore List", "Uninstall");
                            }
                        } else {

                            if ("full_scan".equals(scanType)) {
                                Analytics.logEvent("FullScan", "Ignore List", "Delete");
                            } else {
                                Analytics.logEvent("Antivirus", "Ignore List", "Delete");
                            }
                        }
                        // Locale.US keeps the formatting of the toast text independent of the
                        // device locale.
                        String toastFormat = getResources().getString(R.string.string_av_add_ignore_list_tips);
                        new CustomToast(getApplicationContext(), Toast.LENGTH_SHORT).show(
                                String.format(Locale.US, toastFormat, item.name));

                        // The row at the given position is removed only if the position is still
                        // inside the list.
                        if (position < 0 || position >= items.size()) {
                            return;
                        }
                        ResultItem listedItem = items.get(position);
                        removeItem(listedItem);
                    }

                    @Override
                    public void onDismiss() {
                        setAnchorVisible(true);
                    }

                    @Override
                    public void setAnchorVisible(boolean isVisible) {
                        // Hides the tapped row while the dialog covers it; onDismiss shows it
                        // again.
                        if (anchorView != null) {
                            anchorView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                });
            }
            // Stored on the listener so the dialog callbacks, created on the first tap, act on the
            // row tapped most recently.
            anchorView = holder.itemView;

            if (anchorView == null) {
                return;
            }
            // getLocationInWindow fills x then y; the y value tells the dialog where the row sits
            // on screen.
            int[] tmp = new int[2];
            anchorView.getLocationInWindow(tmp);
            int position2 = tmp[1];
            malwareDialog.show(rootView, info, position, position2);
        }

        private View anchorView;

        @Override
        public void onResolveClick(int position,  MalwareItem item, MalwareItemHolder holder) {
            resolveItem(item);
        }

        // Logs the resolve, labelled "safe" when items holds exactly one row and "danger"
        // otherwise, queues the item once, and posts message 2 so the front of the queue is
        // handled.
        void resolveItem( MalwareItem item) {
            {

                Analytics.logResolve(appContext, "danger", items != null
                        && items.size() == 1 ? "safe" : "danger", "card", 1);
            }
            if (!pendingRemoval.contains(item)) {
                pendingRemoval.add(item);
            }
            scheduleRefresh();
        }
    };
    /**
     * Privacy rows open a PrivacyDialog created on the first click; removing or cleaning from it
     * drops the row through removeItem.
     */
    private PrivacyItem.Listener ignoreListener = new PrivacyItem.Listener() {
        @Override
        public void onItemClick(int position, PrivacyItem holder,
                                             PrivacyItemHolder holder4) {
            if (privacyDialog == null) {
                @SuppressLint("InflateParams") View view = View.inflate(AntivirusResultActivity.this,
                        R.layout.dialog_antivirus_result_privacy, null);
                privacyDialog = new PrivacyDialog(AntivirusResultActivity.this,
                        view, new PrivacyDialog.Callback() {
                    @Override
                    public void onRemove() {
                        removeItem(holder);
                    }

                    @Override
                    public void onClean() {
                        if ("full_scan".equals(scanType)) {
                            Analytics.logEvent("FullScan", "Ignore List", "Clean");
                        } else {
                            Analytics.logEvent("Antivirus", "Ignore List", "Clean");
                        }
                        removeItem(holder);
                    }
                });
            }
            View anchorView = holder4.itemView;
            if (anchorView == null) {
                return;
            }
            int[] tmp = new int[2];
            anchorView.getLocationInWindow(tmp);
            int position2 = tmp[1];

            // The dialog is placed over rootView and shows the row's data.
            privacyDialog.show(rootView, holder.data);
        }

        @Override
        public void onResolveClick(int position,
                                                PrivacyItem holder, PrivacyItemHolder holder2) {
            // The resolve button on a privacy row removes it at once instead of going through the
            // queue.
            removeItem(holder);
        }
    };

    /**
     * 添加RTP项
     */
    protected RtpItem createRtpItem() {

        // Returns null when ScanStateHelper says RTP should not be offered, so no RTP section is
        // built; subclasses may override it.
        if (ScanStateHelper.shouldShowRtp(appContext)) {
            return new RtpItem();
        } else {
            return null;
        }
    }

    /**
     * Stores the new row in rtpItem and gives it a listener; enabling RTP or ignoring it from the
     * dialog each saves a flag through ScanStateHelper and then removes the row.
     */
    private void addRtpItem(List<ResultItem> items) {
        if (items == null) {
            return;
        }
        rtpItem = createRtpItem();
        if (rtpItem == null) {
            return;
        }
        rtpItem.listener = new RtpItem.Listener() {
            @Override
            public void onEnable(
                    RtpItem item) {
                ScanStateHelper.setRtpEnabled(getApplicationContext(), true);
                removeItem(item);
            }

            @Override
            public void onMoreClick(final RtpItem item, View anchorView) {
                // Created once and reused for later taps on the row's more button.
                if (rtpDialog == null) {
                    rtpDialog = new RtpDialog(
                            AntivirusResultActivity.this);
                    rtpDialog.setCallback(new RtpDialog.Callback() {
                        @Override
                        public void onIgnore(RtpItem item) {
                            DialogUtils.dismiss(rtpDialog);

                            if ("full_scan".equals(scanType)) {
                                Analytics.logEvent("FullScan", "Ignore", null);
                            } else {
                                Analytics.logEvent("Antivirus", "Ignore", null);
                            }

                            ScanStateHelper.setRtpIgnored(getApplicationContext(), true);
                            removeItem(item);
                        }
                    });
                }
                rtpDialog.show(anchorView, item);
            }
        };
        items.add(rtpItem);
    }

    /**
     * Set by onActivityResult and read once by onResume, which then rebuilds the list.
     */
    private boolean returnedFromResult;

    private void readIntentSource() {
        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // getString returns null when the key is absent, which leaves both sourceFrom and
                // scanType null.
                sourceFrom = bundle.getString("extra_from");
                scanType = sourceFrom;
            }
        }
    }

    private void findViews() {
        rootView = findViewById(R.id.av_result_parent);

        backButton = findViewById(R.id.iv_back);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(R.string.av_app_name);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        // The settings icon is hidden by default in the layout and shown on this page.
        settingButton.setVisibility(View.VISIBLE);

        recyclerView = ((RecyclerView) findViewById(R.id.av_result_recycler_view));

        bottomButton = (TextView) findViewById(R.id.av_result_bottom_btn);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new StableLinearLayoutManager(this));

        // 动画效果
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            // After each remove animation any pending message 1 is dropped and checkFinish runs at
            // once, so the redraw or finish follows the 375 ms animation rather than waiting out
            // removeItem's 500 ms delay.
            @Override
            public void onRemoveFinished(
                    RecyclerView.ViewHolder item) {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                checkFinish();
            }
        };

        itemAnimator.setRemoveDuration(375L);
        recyclerView.setItemAnimator(itemAnimator);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getApplicationContext(),
                R.anim.list_anim_left_in);
        recyclerView.setLayoutAnimation(controller);

        // items
        items = new ArrayList<>();
    }

    /**
     * The first call creates the adapter on the given list; later calls hand it the list and
     * redraw every row.
     */
    public void showItems(List<ResultItem> items) {
        if (adapter == null) {
            adapter = new ResultAdapter(this, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The button stays while any threat remains; when none are left it is hidden and the current
     * time is stored under key_result_last_use_time_305 each time this runs.
     */
    private void updateBottomButton() {
        if (scanResult != null && bottomButton != null) {
            if (getThreatCount() > 0) {
                bottomButton.setVisibility(View.VISIBLE);
            } else {
                bottomButton.setVisibility(View.GONE);
                PreferenceUtils.putLong(this.getApplicationContext(), "key_result_last_use_time_305", System.currentTimeMillis());
            }
        }
    }

    /**
     * Three states: threats left shows the danger title; none left but threats were seen shows
     * safe with the resolved count; nothing was ever found shows safe with an empty summary.
     * headerItem must already exist, which refreshList ensures.
     */
    private void updateHeader() {
        if (getThreatCount() > 0) {
            headerItem.title = getString(R.string.string_av_header_status_in_danger);
            headerItem.summary = appContext.getString(R.string.card_title_threats_detected);
        } else {
            if (!threatKeys.isEmpty()) {
                //一键处理
                headerItem.title = getString(R.string.string_safe);
                headerItem.summary = getResolvedText(threatKeys.size());
            } else {
                String[] status = getSafeStatus();
                headerItem.title = status[0];
                headerItem.summary = status[1];
            }
        }
    }

    /**
     * Adds ScanResult's own threat count to the ignored and RTP row counts; 2 threats, 0 ignored
     * and 1 RTP row give 3.
     */
    private int getThreatCount() {
        int scanResultCount = (scanResult != null ? scanResult.getThreatCount() : 0);

        return (0 +
                scanResultCount + ignoredItems.size() +
                rtpItems.size());
    }

    private String[] getSafeStatus() {
        String[] result = new String[2];
        result[0] = getString(R.string.string_safe);
        result[1] = "";

        return result;
    }

    /**
     * The count is passed as text, so a %s specifier formats it; a specifier that cannot take a
     * String throws, and the raw string is returned instead.
     */
    private String getResolvedText(int count) {
        String text = getString(R.string.string_all_issues_resolved);
        try {
            return String.format(Locale.US, text, String.valueOf(count));
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Dispatches by type code: 1 goes to handleMalware, whose delete dialog moves the queue on
     * when it closes, while 2 and 3 are removed and the next queued item is requested at once.
     */
    private void handleItem(ResultItem item) {
        if (item == null) {
            return;
        }
        switch (item.getType()) {
            case 1: {
                handleMalware((MalwareItem) item);
                break;
            }
            case 2: {
                removeItem(item);
                scheduleRefresh();
                break;
            }
            case 3: {
                // Resolving the RTP row turns protection on before dropping the row.
                ScanStateHelper.setRtpEnabled(getApplicationContext(), true);
                removeItem(item);
                scheduleRefresh();
                break;
            }
            default: {
                break;
            }
        }
        checkFinish();
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity;
     * message 1 redraws the header, button and list, 2 handles the next queued item, 3 rebuilds an
     * empty list and shows it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateBottomButton();
                    updateHeader();
                    showItems(items);
                    break;
                case 2: {
                    // 处理待移除队列中的第一项
                    if (pendingRemoval.isEmpty()) {
                        break;
                    }
                    // Takes the front entry; resolving is cleared only once the queue is empty,
                    // which lets resolveAll run again.
                    ResultItem arg = pendingRemoval.remove(0);
                    if (arg != null) {
                        handleItem(arg);
                    }
                    if (pendingRemoval.isEmpty()) {
                        resolving = false;
                    }
                    break;
                }
                case 3: {
                    // Skips the rebuild when the page is closing, for example after checkFinish
                    // called finish.
                    if (!isFinishing()) {
                        ensureItems();
                        showItems(items);
                    }
                    break;
                }
            }
        }
    };

    /**
     * A list holding only the header means every section has emptied; the next page is then
     * launched once with initialCount, scanType and the original extras, and this one finishes.
     * Any other state, a null list included, posts message 1.
     */
    private void checkFinish() {
        {
            if (items != null
                    && items.size() == 1 && !items.isEmpty() && items.get(0) instanceof HeaderItem) {
                if (!finishing) {
                    Bundle args = null;
                    if (getIntent().getExtras() != null) {
                        args = getIntent().getExtras();
                    }
                    ResultPageLauncher.getInstance().launch(this,
                            initialCount, scanType, args);
                    finishing = true;
                    finish();
                    return;
                }
                return;
            }
        }

        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * Type codes: 1 malware, 2 and 4 ignored rows, 3 RTP. Each case updates its section state and
     * picks that section's header for removal when the section is now empty; removing the last RTP
     * row, for example, also removes rtpHeader.
     */
    private void removeItem(ResultItem removed) {
        if (removed == null || items == null) {
            return;
        }

        SectionHeaderItem headerViewItem;
        int headerIndex = -1;

        int removedIndex;
        switch (removed.getType()) {
            case 2: {
                if (ignoredItems.contains(removed)) {
                    ignoredItems.remove(removed);
                }

                if (ignoredItems.size() == 0) {
                    headerViewItem = ignoredHeader;
                } else {
                    headerViewItem = null;
                }

                if (removed instanceof PrivacyItem) {
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
                break;
            }
            case 3: {
                if (rtpItems.contains(removed)) {
                    rtpItems.remove(removed);
                }

                if (rtpItems.size() == 0) {
                    headerViewItem = rtpHeader;
                } else {
                    headerViewItem = null;
                }

                if (removed instanceof RtpItem) {
                    rtpItem = null;
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }

                break;
            }
            case 1: {
                final MalwareItem removedMalware = ( MalwareItem) removed;

                // The stored result is removed on a Bolts background task, so the list update does
                // not wait for it.
                Task.callInBackground(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        AvDataManager.removeResult(removedMalware.info);
                        return null;
                    }
                });

                if (scanResult != null) {
                    scanResult.remove(removedMalware);

                    // An empty ScanResult means the danger section has no rows left, so its header
                    // goes too.
                    if (scanResult.isEmpty()) {
                        headerViewItem = dangerHeader;
                    } else {
                        headerViewItem = null;
                    }
                } else {
                    headerViewItem = null;
                }

                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
                break;
            }
            // Unlike the other cases, no delayed redraw is posted here.
            case 4: {
                if (ignoredItems.contains(removed)) {
                    ignoredItems.remove(removed);
                }
                if (ignoredItems.size() == 0) {
                    headerViewItem = ignoredHeader;
                } else {
                    headerViewItem = null;
                }
                break;
            }
            default: {
                headerViewItem = null;
                break;
            }
        }
        // 分组为空时同时移除其头部
        if (headerViewItem != null) {
            // The header is removed first, so the item's index is taken from the shortened list:
            // header at 3 and item at 4 give headerIndex 3 and removedIndex 3.
            headerIndex = removeAndGetIndex(headerViewItem);
        }
        removedIndex = removeAndGetIndex(removed);
        if (removedIndex != -1) {
            if (handler != null) {
                final int headerPosition = headerIndex;
                final int itemPosition = removedIndex;
                // Tells the adapter of two rows removed from the header position only when a
                // header was removed; otherwise the adapter learns of the change through the
                // delayed message 1 redraw.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (headerPosition != -1) {
                            recyclerView.getAdapter().notifyItemRangeRemoved(headerPosition, 2);
                        }
                    }
                });
            }
        }
    }

    /**
     * 移除待移除项并且获取待移除项在列表中的位置索引
     */
    private int removeAndGetIndex(ResultItem removed) {
        // Returns -1 when the item is absent; indexOf and remove match the first element equal to
        // it.
        int result = -1;
        if (items != null && items.contains(removed)) {
            result = items.indexOf(removed);
            items.remove(removed);
        }
        return result;
    }

    /**
     * 处理下一个待移除项
     */
    final void scheduleRefresh() {
        // resolveAll calls this from a background thread; the message itself is handled on the
        // handler's thread.
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(2);
    }

    private DeleteDialog deleteDialog;

    /**
     * 展示卸载或删除危险软件对话框
     */
    private void handleMalware(MalwareItem item) {
        // Apps are handed to AvDataManager.uninstall, with the uninstall dialog shown first during
        // a resolve-all, and their row goes when the package-removed broadcast arrives. Files open
        // the delete dialog, and each of its dismissals requests the next queued item.
        if (item == null) {
            return;
        }
        AvInfo info = item.info;
        if (info == null) {
            return;
        }
        if (info.isApp()) {
            if (resolving) {

                showUninstallDialog(info);
            }

            AvDataManager.uninstall(info);
        } else {
            if (deleteDialog == null) {
                deleteDialog = new DeleteDialog(this);
                deleteDialog.setCallback(
                        new DeleteDialog.Callback() {
                            @Override
                            public void onDelete( MalwareItem item) {
                                if (malwareDialog != null
                                        && malwareDialog.isShowing()) {
                                    malwareDialog.hide();
                                }

                                DialogUtils.dismiss(deleteDialog);

                                if (item == null) {
                                    return;
                                }

                                // The list changes here on the main thread, where it is read;
                                // only the file is deleted in the background.
                                removeItem(item);
                                BackgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        AvDataManager.deleteFile(item.info);
                                    }
                                });
                            }
                        });
                // Dismissal, whether after a delete or a cancel, moves the resolve queue on to its
                // next entry.
                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        scheduleRefresh();
                    }
                });
            }
            deleteDialog.show(item);
        }
    }

    private void showUninstallDialog(AvInfo item) {
        if (uninstallDialog == null) {
            uninstallDialog = new UninstallDialog(this);
        }
        uninstallDialog.show(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The bottom button resolves every row; back and settings log analytics under the category
        // picked by scanType.
        if (id == R.id.av_result_bottom_btn) {
            resolveAll();
        } else if (id == R.id.iv_back) {
            if ("full_scan".equals(scanType)) {
                Analytics.logEvent("FullScan", "Back", null);
            } else {
                Analytics.logEvent("Antivirus", "Back", null);
            }
            onBackPressed();
        } else if (id == R.id.iv_setting) {

            if ("full_scan".equals(scanType)) {
                Analytics.logEvent("FullScan", "Settings", null);
            } else {
                Analytics.logEvent("Antivirus", "Settings", null);
            }

            {
                Analytics.logAdEvent("FullScanResultPage", "Full Scan", "FullScan", "3020004",
                        PropConfig.getString(this, "result_ads_config.prop",
                                "full_scan_result_ads_unit_id", "AD_UNIT_ID_PLACEHOLDER"), "PV", "");
            }
            // Request code 1001; the result sets returnedFromResult so the next onResume rebuilds
            // the list.
            startActivityForResult(new Intent(this, AntiVirusSettingsActivity.class), 1001);

            {
                Analytics.logEvent("AntivirusResultPage", "Settings", null);
            }
        }
    }

    /**
     * Set on the first refreshList so that initialCount keeps the threat count found when the page
     * first loaded.
     */
    private boolean countInitialized = false;
    private int initialCount = 0;

    /**
     * 数据未加载时重新加载
     */
    public void ensureItems() {
        // Rebuilds only when the list is null or empty; the new list reaches the adapter through
        // the showItems call that follows in message 3.
        if (items != null && !items.isEmpty()) {
            return;
        }
        items = new ArrayList<>();
        refreshList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from any request marks the page for a full rebuild on the next onResume.
        returnedFromResult = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initialize; a failure here is ignored.
        unregisterPackageReceiver();
    }

    private boolean loaded = false;

    /**
     * Hook that subclasses may override; the listener lets the header read live threat counts and
     * start a full scan.
     */
    protected HeaderItem createHeader(
            HeaderItem.Listener listener) {
         HeaderItem header = new HeaderItem();
        header.listener = listener;
        return header;
    }

    private HeaderItem.Listener headerListener = new HeaderItem.Listener() {
        @Override
        public int getThreatCount() {
            return AntivirusResultActivity.this.getThreatCount();
        }

        @Override
        public int getDangerCount() {
            // Zero until refreshList has stored a ScanResult.
            return scanResult != null
                    ? scanResult.getDangerCount() : 0;
        }

        @Override
        public void onFullScanClick() {
            // The from label passed to the full scan page records which page it was started from.
            String from = null;
            if ("full_scan".equals(scanType)) {
                from = "FullScanPage";
                Analytics.logEvent("FullScan", "Full Scan", null);
                Analytics.logAdEvent("FullScanPage", "Full Scan", "FullScan", "3020004",
                        PropConfig.getString(AntivirusResultActivity.this, "result_ads_config.prop",
                                "full_scan_result_ads_unit_id", "AD_UNIT_ID_PLACEHOLDER"), "PV", "");
            } else {
                Analytics.logEvent("Antivirus", "Full Scan", null);
                from = "AntivirusPage";
            }

            {
                Analytics.logEvent("AntivirusResultPage", "Full Scan", null);
            }

            // Starts the full scan for a result with request code 1001, then closes this page.
            AntivirusFullScanActivity.startForResult(AntivirusResultActivity.this, 1001, from);
            finish();
        }

        @Override
        public String getFrom() {
            return scanType;
        }
    };

    /**
     * Identifies each threat ever listed: a package name for apps, a file path for other files,
     * and "Rtp" for the RTP row; as a set it counts a threat once across refreshes.
     */
    private Set<String> threatKeys = new HashSet<>();

    /**
     * Rows that are null, have no info, or are neither malware nor RTP add no key.
     */
    private Set<String> collectThreatKeys(List<ResultItem> items) {
        Set<String> result = new HashSet<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ResultItem item = items.get(i);
                if (item == null) {
                    continue;
                }
                if (item instanceof MalwareItem) {
                     MalwareItem malware = (MalwareItem) item;
                    if (malware.info != null) {
                        if (malware.info.isApp()) {
                            result.add(malware.info.packageName);
                        } else {
                            result.add(malware.info.path);
                        }
                    }
                } else if (item instanceof RtpItem) {
                    result.add("Rtp");
                }
            }
        }
        return result;
    }

    /**
     * 一键处理数据
     */
    private void resolveAll() {
        // Runs only when no resolve-all is in progress; the flag is cleared by message 2 once the
        // queue empties.
        if (resolving) {
            return;
        }

        if ("full_scan".equals(scanType)) {
            Analytics.logEvent("FullScan", "Resolve All", null);
        } else {
            Analytics.logEvent("Antivirus", "Resolve All", null);
        }

        resolving = true;
        // The queue is built on a background executor over a copy of items, then message 2 starts
        // handling it one entry at a time.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pendingRemoval.clear();
                List<ResultItem> tmp = new ArrayList<>();
                tmp.addAll(items);
                // The logged count is the size of the whole list, header and section rows
                // included.
                Analytics.logResolve(appContext, "danger", "safe", "button", tmp.size());
                for (int i = 0; i < tmp.size(); i++) {
                    ResultItem data = tmp.get(i);
                    if (data == null) {
                        continue;
                    }
                    switch (data.getType()) {
                        case 1: {
                              MalwareItem malware = ( MalwareItem) data;
                            AvInfo info = malware.info;
                            // Malware rows are queued once each; rows with type 2 or 3 are queued
                            // as they come, and any other type code is skipped.
                            if (!pendingRemoval.contains(malware)) {
                                pendingRemoval.add(malware);
                            }
                            break;
                        }
                        case 2: {
                            // 忽略项
                            pendingRemoval.add(data);
                            break;
                        }
                        case 3: {
                            // RTP
                            pendingRemoval.add(data);
                            break;
                        }
                    }
                }
                scheduleRefresh();
            }
        });
    }

    @Override
    protected String getPageName() {
        return "AntiviusResultPage";
    }
}
