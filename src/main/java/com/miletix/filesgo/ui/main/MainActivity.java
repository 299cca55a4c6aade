/*
 * Hosts the main screen as a ViewPager of home, advanced-feature and personal fragments, switched
 * by a bottom tab bar; a news tab is shown only when NewsConfig is enabled. Startup either shows a
 * storage-permission dialog or goes straight to agreePrivacyAndInit, which starts services and may
 * open a feature held from a StoragePermissionEvent. Launches from the notification shade and
 * EventBus events route to feature activities. Back presses go through RetainPolicy to a retain
 * dialog or a two-press exit screen driven by handler messages. Lifecycle callbacks keep
 * IdleMonitor, the toolbar notification and a notification-tip timer in step.
 */
package com.miletix.filesgo.ui.main;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.home.BoostEvent;
import app.home.DeviceUtils;
import app.home.WeChatCleaner;
import app.home.HomeBackDialog;
import app.home.RetainPolicy;
import app.home.PermissionDialog;
import app.home.EmptyEvent;
import app.home.ValueHolder;
import app.home.StoragePermissionEvent;
import app.home.AdvancedFeaturesFragment;
import app.home.HomeFragment;
import app.home.MyFragment;
import app.home.DialogUtils;
import app.home.IdleMonitor;
import app.home.ToolbarNotifier;
import app.home.PremiumUtil;
import app.home.FeatureStateCache;
import app.home.ItemDetail;
import app.home.AppInfoUtils;
import app.home.ServiceManager;
import app.home.CleanerManager;
import app.home.WeakHandler;
import app.home.PropConfig;
import app.home.NewsConfig;
import app.home.PreferenceUtils;
import app.home.Analytics;
import app.home.CustomToast;
import app.home.DensityUtils;

import com.dranetix.av.ui.activity.AntiVirusFastScanActivity;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.miletix.filesgo.R;
import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.service.MainService;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.boost.NotificationBoostActivity;
import com.miletix.filesgo.ui.setting.SettingActivity;
import com.miletix.filesgo.ui.ui.CpuScanActivity;
import com.miletix.filesgo.ui.privacy.WebViewAggrementActivity;
import com.talleren.lib.permission.PermissionUtils;
import com.notification.nc.NCIntroActivity;
import com.nox.UpdateHelper;
import com.selritec.scanner.base.RubbishCleanScanActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面Activity（页面壳）</br>
 * 1. 底部 TAB 切换，对应内层 Fragment 显示与切换
 */
@SuppressWarnings("all")
public class MainActivity extends com.baselib.ui.activity.BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, WeakHandler.Callback {

    private static final String TAG = "MainActivity";
    /**
     * Permission set checked in onCreate and onNewIntent; public so other code can run the same
     * check.
     */
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Extra set by the message-207 relaunch; onNewIntent reads it to post a refresh event once
     * storage permission is granted.
     */
    private static final String SETTING_PERMISSION_KEY = "settingpermission";
    /**
     * Static, so it holds across instances: checkPendingTip sets it when the notification intro is
     * scheduled, and onDestroy clears it, so the intro is scheduled at most once per instance.
     */
    public static boolean sActive;

    /**
     * SystemClock.elapsedRealtime of the last back press that showed the exit toast, compared
     * against a 2000 ms window in onBackPressed.
     */
    private long lastBackPressTime;
    /**
     * 当前 TAB 索引值
     */
    private int currentTab;
    /**
     * Checked first by shouldShowNotificationTip; checkPendingTip resets it to true on every
     * resume.
     */
    public static boolean sNotifyEnabled = true;

    private com.miletix.filesgo.ui.privacy.PermissionDialog permissionDialog;
    private HomeBackDialog backGuideDialog;
    private PermissionDialog permissionGuideDialog;
    private ViewPager viewPager;
    private HomeFragment homeFragment;
    private AdvancedFeaturesFragment advancedFragment;
    private MyFragment myFragment;
    private FrameLayout byeByeLayout;
    private MainPagerAdapter pagerAdapter;
    /**
     * Last-seen notification-access state, so onResume refreshes the toolbar notification only
     * when the state flips, not on every resume.
     */
    private boolean hasNotifyAccess = false;
    private boolean hasAccessibilityAccess = false;
    private int tabIconWidth;
    /**
     * Feature requested by the last StoragePermissionEvent; it stays set, and
     * checkStoragePermission opens that feature once permission allows.
     */
    private StoragePermissionEvent permissionEvent;
    /**
     * Computed in onPause and used in the next onResume, so the tip check runs when the user
     * returns to this screen.
     */
    private boolean pendingTipShow = false;
    private String splashAdId;
    private ActivityReceiver receiver;
    /** 标记是否启动资讯页面 */
    private boolean pendingNewsTab = false;
    private View newTipView;
    private int retainShowCount = 0;
    private int retainMaxCount = 5;
    private int retainMinCount = 1;
    private int guideMaxCount = 5;
    private int guideDelayMillis = 2000;
    private int tipMaxCount = 5;
    private boolean newsTipShown = false;

    /**
     * Main-thread handler for exit and intro messages: 208 shows the goodbye screen, 209 opens the
     * notification intro, 210 finishes or backgrounds the task, and 207 relaunches this activity.
     * onDestroy removes all pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by onBackPressed on the second quick back press.
                case 208:
                    showByeBye();
                    break;
                // Posted 600 ms after markNotificationTipShown records the tip time.
                case 209:
                    NCIntroActivity.start(MainActivity.this);
                    break;
                // Posted 1500 ms after showByeBye makes the goodbye layout visible.
                case 210:
                    // On the brand matched here the task is moved to the back instead of
                    // finishing, so this instance survives and must reset its exit state.
                    if (Build.BRAND.equalsIgnoreCase("vivo")) {
                        MainActivity.this.moveTaskToBack(false);
                        // After 200 ms, clears isExiting and hides the goodbye layout so the
                        // screen is normal when the task returns; without this, back presses would
                        // stay blocked.
                        tabStateHelper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isExiting = false;
                                if (byeByeLayout != null) {
                                    byeByeLayout.setVisibility(View.GONE);
                                }
                            }
                        },200);
                    } else {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                    break;
                // Relaunches this activity carrying the current extras plus
                // SETTING_PERMISSION_KEY; with CLEAR_TOP an existing instance receives it through
                // onNewIntent.
                case 207:
                    final Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    if (getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    intent.putExtra(SETTING_PERMISSION_KEY, true);
                    // CLEAR_TOP removes activities stacked above this one, so the relaunch returns
                    // to this screen rather than adding a copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /** 本地缓存（PropConfig）文件
     * 配置项："tip_gap_day"      弹窗提醒的时间间隔单位：【天】
     * 配置项："switch"           是否开启弹窗提醒功能
     */
    private static final String CONFIG_FILE = "main_notification_config.prop";

    private static final String SP_KEY_LAST_TIME_NEW_TIP_SHOW = "SP_KEY_LAST_TIME_NEW_TIP_SHOW";

    private boolean pendingSplash = false;
    private long lastTouchTime = 0;

    /**
     * 上一次显示通知提醒的时间
     */
    private static final String SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW =
            "SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW";
    /**
     * Weak-reference handler used only for the delayed reset after moving the task to the back.
     */
    private WeakHandler tabStateHelper = new WeakHandler(this);
    /**
     * Notification guide dialog from PermissionGuideHelper; an earlier one is dismissed before it
     * is replaced, so only one is open at a time.
     */
    private Dialog permissionGuide;
    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }

    @Override
    protected boolean useDefaultTransition() {
        return false;
    }
    @Override
    protected boolean useImmersiveMode() {
        return false;
    }
    @Override
    protected boolean useSwipeBack() {
        return false;
    }
    private boolean checkFinishIntent(Intent intent) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (checkFinishIntent(getIntent())) {
            finish();
            return;
        }

        // Runs before setContentView so the transition chosen by the launch extra applies to this
        // entry.
        applyEnterAnimation();
        setContentView(R.layout.activity_main);
        setStatusBarColor((getResources().getColor(R.color.color_main)));
        // Reads the splash ad id from a prop file, with a placeholder default when the key is
        // absent.
        splashAdId = PropConfig.getString(getApplicationContext(), "splash_ads_config.prop", "splash_ad_id",
                "YOUR_SPLASH_AD_ID");

        // Registration pairs with the unregister in onDestroy; the @Subscribe methods below
        // receive nothing before this point.
        EventBus.getDefault().register(this);

        // Marks startup as user activity so the idle timer starts from now.
        IdleMonitor.getInstance().updateActiveTime(System.currentTimeMillis());

        // Sets the first-enter flag only when no retain dialog is due and the flag is not already
        // set.
        if (!RetainPolicy.getInstance().isWillShowDialog(getApplicationContext())
                && !RetainPolicy.getInstance().isFirstEnterHome(getApplicationContext())) {
            RetainPolicy.getInstance().setFirstEnterHome(getApplicationContext(), true);
        }

        /**主界面展示引导弹窗授予存储权限*/
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isPermissionGranted(this, STORAGE_PERMISSIONS)) {
            // On API 23 and later without storage permission, the dialog's grant callback does the
            // init; if the 48-hour gate suppresses the dialog, no init runs in this onCreate.
            showPermissionDialog();
            Analytics.logShowResult("Home Activity Show", "Activity", "HomePage", "0");
        } else {
            agreePrivacyAndInit();
            Analytics.logShowResult("Home Activity Show", "Activity", "HomePage", "1");
        }

        // Builds the pager and tabs after the permission path, so fragments exist before the
        // notification action is handled below.
        initViewPager();
        bindTabClicks();

        Analytics.logShow("Home Activity Show", "Activity", "HomePage");
        // Launches from the notification carry navigator code 100; action type -1 means the logo
        // was tapped, and any other value is mapped by handleNotificationAction. Other launches
        // refresh the toolbar notification instead.
        if (getIntent().getIntExtra("extra_from_activity_stack_navigator", -1)
                == 100) {
            int action_type = getIntent().getIntExtra("extra_action_type", -1);
            if (action_type == -1) {
                Analytics.logNotificationClick("notific", "notification", "notific_logo");
            } else {
                handleNotificationAction(action_type);
            }
        } else {
            ToolbarNotifier.show(getApplicationContext());
        }

        // Created once and kept, so the onLocked call in onDestroy reaches the same receiver as
        // this onUnlocked call.
        if (receiver == null) {
            receiver = new ActivityReceiver();
        }
        receiver.onUnlocked(this);


        if (NewsConfig.isEnabled()) {
            /** 启动Activity打开资讯页面 */
            if (pendingNewsTab) {
                viewPager.setCurrentItem(2);
                pendingNewsTab = false;
            }
        }

        // Resets two shared feature flags on each creation of the main screen.
        FeatureStateCache.getInstance().setFeatureLit(false);
        FeatureStateCache.getInstance().setRecommendShown(false);
    }

    //绑定 Tab 点击事件。
    private void bindTabClicks() {
        // All four tabs route to onClick; the news tab is wired even when hidden, since GONE views
        // take no taps.
        findViewById(R.id.cl_main_tab).setOnClickListener(this);
        findViewById(R.id.cl_tools_tab).setOnClickListener(this);
        findViewById(R.id.cl_my_tab).setOnClickListener(this);
        findViewById(R.id.cl_news_tab).setOnClickListener(this);
        // Visibility follows the same NewsConfig flag that decides the pager's titles and the tab
        // index mapping.
        if (NewsConfig.isEnabled()) {
            findViewById(R.id.cl_news_tab).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cl_news_tab).setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Runs each time the window gains focus, so splash screens are closed once this screen
            // is really visible.
            com.miletix.filesgo.ui.splash.SplashFinishNotifier.finishAll(getApplicationContext());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same navigator check as in onCreate, for launches that reach an existing instance.
        if (intent.getIntExtra("extra_from_activity_stack_navigator", -1)
                == 100) {
            int action_type = intent.getIntExtra("extra_action_type", -1);
            if (action_type == -1) {
                Analytics.logNotificationClick("notific", "notification", "notific_logo");
            } else {
                handleNotificationAction(action_type);
            }
        } else {
            // Only the relaunch from message 207 sets this key; the refresh event is posted only
            // if permission is now granted.
            if (intent.getBooleanExtra(SETTING_PERMISSION_KEY, false)) {
                if (PermissionUtils.isPermissionGranted(this, STORAGE_PERMISSIONS)) {
                    EventBus.getDefault().post(new ValueHolder(1));
                }
            }
            if (intent != null) {
                // A NEW_URL extra opens the web page for result, and returning from it switches to
                // the third tab.
                String url = intent.getStringExtra("NEW_URL");
                if (!TextUtils.isEmpty(url)) {
                    openWebUrl(url);
                }
            }

            if (checkFinishIntent(intent)) {
                finish();
            }
        }

    }

    /** 显示权限弹框，距上次显示不足 48 小时则不显示 */
    private void showPermissionDialog() {
        // Last show time; the default 0 makes the first gap huge, so the dialog shows on first
        // use.
        long lastShowTime = PreferenceUtils.getLong(AppInfoUtils.getContext(),
                "sp_key_main_permission_dialog", 0L);
        long gap = System.currentTimeMillis() - lastShowTime;
        // 172800000 ms is 48 h: shown at time T, a call at T plus 47 h returns here, while one at
        // T plus 49 h shows the dialog.
        if (gap <= 172800000L) {
            return;
        }
        // Created once and reused; the grant listener is set again on each show.
        if (permissionDialog == null) {
            permissionDialog = new com.miletix.filesgo.ui.privacy.PermissionDialog(this);
        }
        // Shares permissionCallback with the guide dialog, so both grant paths run the same init.
        permissionDialog.setGrantedListener(permissionCallback);
        DialogUtils.show(permissionDialog);
        PreferenceUtils.putLong(AppInfoUtils.getContext(), "sp_key_main_permission_dialog", System.currentTimeMillis());
        Analytics.logShow("Permissions Guide", "Card", "HomePage");
    }

    /**
     * 展示权限引导的弹窗
     */
    private void showPermissionGuideDialog() {
        // The callback is set only at creation, since the dialog instance is reused; the
        // description is refreshed on every show.
        if (permissionGuideDialog == null) {
            permissionGuideDialog = new PermissionDialog(this);
            permissionGuideDialog.setCallback(permissionCallback);
        }
        // Refreshed on each show, so the text reflects the current state.
        permissionGuideDialog.updateDescription();
        DialogUtils.show(permissionGuideDialog);
    }

    /**
     * 打开Vivo的通知设置页面
     */
    private void openVivoNotificationSettings() {
        // 判断当前系统是否是Vivo系统
        if ("vivo".equalsIgnoreCase(Build.BRAND)) {
            // 判断当前应用是否已开启系统通知
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                // Only runs on the matched brand with notifications off; starting another app's
                // component can throw, so errors are caught and logged.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.android.systemui",
                            "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity"));
                    intent.putExtra("fragment",
                            "com.vivo.systemui.statusbar.notification.settings.NotificationManageFragment");
                    // 判断Intent是否可以被resolve到一个可用的Activity
                    ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(),
                            PackageManager.MATCH_DEFAULT_ONLY);
                    // Resolving first avoids ActivityNotFoundException on systems without that
                    // settings screen.
                    if (activityInfo != null) {
                        // 如果Intent可以被resolve到一个可用的Activity，则启动它
                        startActivity(intent);
                        // 关闭旧的权限引导并显示新的引导
                        if (permissionGuide != null){
                            // Closes any previous guide so guides do not stack when this runs more
                            // than once.
                            permissionGuide.dismiss();
                        }
                        permissionGuide = com.baselib.permissionguide.PermissionGuideHelper.showNotificationGuide(this);
                    } else {
                        Log.i(TAG, "找不到Vivo系统通知设置页面");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查存储权限
     * (有存储权限的时候，通知刷新并打开待打开的功能界面)
     */
    private void checkStoragePermission(boolean fromPrivacy) {
        // When storage permission is needed, the refresh event and pending feature wait until it
        // is granted; otherwise both proceed at once.
        if (DeviceUtils.needsStoragePermission()) {
            if (PermissionUtils.isPermissionGranted(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                EventBus.getDefault().post(new ValueHolder(1));
                // A feature opens only when a StoragePermissionEvent arrived earlier; a plain
                // startup just posts the refresh.
                if (permissionEvent != null) {
                    openAdvancedFeature();
                }
            }
        } else {
            EventBus.getDefault().post(new ValueHolder(1));
            if (permissionEvent != null) {
                openAdvancedFeature();
            }
        }
    }

    /**
     * 打开对应功能的界面
     */
    private void openAdvancedFeature() {
        // Requires permissionEvent to be non-null; codes 1 and 2 open the junk scan tagged with
        // different sources, 3 opens the full antivirus scan, and other codes do nothing.
        switch (permissionEvent.code) {
            case 1:
                Intent rubbishIntent = new Intent(this, RubbishCleanScanActivity.class);
                rubbishIntent.putExtra("key_statistic_constants_from_source", "HomePage");
                startActivity(rubbishIntent);
                break;
            case 2:
                Intent junkFiles = new Intent(this, RubbishCleanScanActivity.class);
                junkFiles.putExtra("key_statistic_constants_from_source", "AdvancedFeatures");
                startActivity(junkFiles);
                break;
            case 3:
                Intent antivirus = new Intent(this, AntivirusFullScanActivity.class);
                antivirus.putExtra("AD_FROM_SOURCE", "Menu");
                antivirus.putExtra("key_statistic_constants_from_source", "AdvancedFeatures");
                startActivity(antivirus);
                break;

        }
    }

    /**
     * Grant callback shared by both permission dialogs.
     */
    private com.miletix.filesgo.ui.privacy.PermissionDialog.OnGrantedListener permissionCallback =
            new com.miletix.filesgo.ui.privacy.PermissionDialog.OnGrantedListener() {
                @Override
                public void onGranted() {
                    // Init runs only on API 23 and later, where runtime permission dialogs apply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Analytics.logClick("HomePage",
                                "Allow Access", "PermissionGuidePopu");
                        agreePrivacyAndInit();
                    }

                    // Skipped when any of the four ROM checks matches; the settings helper itself
                    // acts only on the matched brand, and the idle monitor is paused here.
                    if (!DensityUtils.isFlyme() && !DensityUtils.isColorOs() && !DensityUtils.isMiui()
                            && !DensityUtils.isEmui()) {
                        openVivoNotificationSettings();
                        IdleMonitor.getInstance().pause();
                    }
                }
            };

    @Override
    protected void onStart() {
        super.onStart();

        // prepare is called before start, and both run on every onStart along with the update
        // check.
        org.adoto.xrg.XrgClient.prepare();
        org.adoto.xrg.XrgClient.start();

        UpdateHelper.check();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the service manager whenever this screen is no longer visible.
        ServiceManager.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering prevents EventBus from delivering events to this destroyed instance.
        EventBus.getDefault().unregister(this);

        // Drops delayed 209 and 210 messages so they cannot start activities or finish after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Turns the never-recorded marker -1 into 0, which shouldShowNotificationTip treats as
        // due; the tip can therefore show only after one full run of this screen.
        if (PreferenceUtils.getLong(getApplicationContext(), SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW, -1L) == -1) {
            PreferenceUtils.putLong(getApplicationContext(), SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW, 0L);
        }
        // Allows the next instance to schedule the notification intro again.
        sActive = false;

        if (receiver != null) {
            receiver.onLocked(this);
        }

        IdleMonitor.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(StoragePermissionEvent event) {
        // Keeps the event for after the grant, when checkStoragePermission opens the requested
        // feature.
        permissionEvent = event;
        showPermissionGuideDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 30 is the web page started by openWebUrl; the tab switch happens only when the
        // adapter has more than two pages.
        if (requestCode == 30) {
            // webview页返回进入资讯页面
            if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 2) {
                viewPager.setCurrentItem(2);
            }
        } else if (requestCode > 0 && requestCode < 38) {
            // Codes 1 to 37 are passed to the home fragment so it can update the card that
            // launched the activity.
            if (homeFragment != null) {
                homeFragment.reportCardResult(requestCode);
            }
        }
    }

    private void applyEnterAnimation() {
        Intent intent = getIntent();
        // Launches without an intent keep the default transition.
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra("extra_type_enter_anim", 0);
        int enterAnim = 0;
        int exitAnim = R.anim.no_slide;

        // Type 1 slides in from the left, 2 from the right; any other value, including the
        // missing-extra default 0, passes 0 and 0, meaning no animation.
        switch (type) {
            case 1:
                enterAnim = R.anim.slide_left_in;
                exitAnim = R.anim.no_slide;
                break;
            case 2:
                enterAnim = R.anim.slide_right_in;
                exitAnim = R.anim.no_slide;
                break;
            default:
                enterAnim = 0;
                exitAnim  = 0;
                break;
        }
        // Called during onCreate, so it applies to the transition into this activity.
        overridePendingTransition(enterAnim, exitAnim);
    }
    /**
     * True from the second quick back press until the activity finishes or the post-background
     * reset, so back presses during the goodbye screen are ignored.
     */
    private boolean isExiting = false;
    @Override
    public void onBackPressed() {

        // Prevents a third press from sending message 208 again while the exit sequence runs.
        if (isExiting) {
            return;
        }

        // Size found by the home fragment's cleaner card, 0 when the card or fragment is absent;
        // RetainPolicy uses it to choose the dialog.
        long wechatAppSize = 0;
        if (homeFragment != null) {
            WeChatCleaner weChatCard = homeFragment.getWhatsAppCard();
            if (weChatCard != null) {
                wechatAppSize = weChatCard.result.size;
            }
        }

        RetainPolicy retainPolicy = RetainPolicy.getInstance();
        // Types 1, 2, 5, 6, 7 and 8 show the retain dialog for that feature; any other value falls
        // through to the double-press exit.
        int type = retainPolicy.decideDialogType(getApplicationContext(), wechatAppSize);
        switch (type) {
            case 1:
                showRetainPopup(1);
                break;
            case 2:
                showRetainPopup(2);
                break;
            case 5:
                showRetainPopup(5);
                break;
            case 6:
                showRetainPopup(6);
                break;
            case 7:
                showRetainPopup(7);
                break;
            case 8:
                showRetainPopup(8);
                break;
            default:
                // elapsedRealtime is unaffected by wall-clock changes, so the 2000 ms window
                // cannot be skewed by a time change.
                long currentTime = SystemClock.elapsedRealtime();
                // First press at 10000 ms shows the toast; a second at 11500 (gap 1500) starts
                // exit; one at 12500 instead (gap 2500) shows the toast again and resets the
                // window.
                if (currentTime - lastBackPressTime > 2000) {
                    CustomToast toast = new CustomToast(getApplicationContext(),
                            Toast.LENGTH_SHORT);
                    toast.show(getString(R.string.string_home_check_finish_tips));
                    lastBackPressTime = currentTime;
                } else {
                    // Set before sending 208 so further presses return early at once.
                    isExiting = true;
                    handler.sendEmptyMessage(208);
                }
                break;
        }
    }

    private void showRetainPopup(final int type) {
        // One dialog instance is reused; the type and listener are rebound on each show, so the
        // anonymous listener captures the current type.
        if (backGuideDialog == null) {
            backGuideDialog = new HomeBackDialog(this);
        }
        // Chooses the dialog content for this type before it is shown.
        backGuideDialog.bindGuideType(type);
        // Confirm starts the feature matching the type; close finishes the activity, so dismissing
        // the retain dialog exits.
        backGuideDialog.setListener(new HomeBackDialog.Listener() {
            @Override
            public void onConfirm() {
                // Separate ifs rather than a switch; the types are distinct, so at most one branch
                // runs per confirm.
                if (type == 1) {
                    Analytics.logButtonClick("HomePage", "Antivirus",
                            "RetainPopup", "Button", "NoAD");
                    Intent anti = new Intent(MainActivity.this, AntiVirusFastScanActivity.class);
                    anti.putExtra("AD_FROM_SOURCE", "HomePage");
                    startActivity(anti);
                }
                if (type == 2) {
                    Analytics.logButtonClick("HomePage", "Junk Files",
                            "RetainPopup", "Button", "NoAD");
                    Intent clean = new Intent(MainActivity.this, RubbishCleanScanActivity.class);
                    clean.putExtra("key_statistic_constants_from_source", "RetainPopup");
                    startActivity(clean);
                }
                if (type == 6) {
                    Analytics.logButtonClick("HomePage", "Cpu Cooler",
                            "RetainPopup", "Button", "NoAD");
                    Intent cpu = new Intent(MainActivity.this, CpuScanActivity.class);
                    cpu.putExtra("key_statistic_constants_from_source", "HomePage");
                    startActivity(cpu);
                }
                if (type == 5) {
                    Analytics.logButtonClick("HomePage", "WeChat Cleaner",
                            "RetainPopup", "Button", "NoAD");
                    if (homeFragment != null) {
                        // Selects the card's result in ItemDetail before starting
                        // AppCleanActivity, so that screen has a selected item.
                        WeChatCleaner card = homeFragment.getWhatsAppCard();
                        if (card != null) {
                            ItemDetail.getInstance().select(card.result);
                        }
                    }
                    Intent wa = new Intent(MainActivity.this, AppCleanActivity.class);
                    wa.putExtra("key_statistic_constants_from_source", "HomePage");
                    startActivity(wa);
                }
                if (type == 7) {
                    Analytics.logButtonClick("HomePage", "Full Scan",
                            "RetainPopup", "Button", "NoAD");
                    Intent anti = new Intent(MainActivity.this, AntivirusFullScanActivity.class);
                    anti.putExtra("key_statistic_constants_from_source", "HomePage");
                    startActivity(anti);
                }
                if (type == 8) {
                    Analytics.logButtonClick("HomePage", "Memory Boost",
                            "RetainPopup", "Button", "NoAD");
                    Intent boost = new Intent(MainActivity.this, NotificationBoostActivity.class);
                    boost.putExtra("key_statistic_constants_from_source", "HomePage");
                    startActivity(boost);
                }
            }

            // Closing the retain dialog finishes the activity directly, without the goodbye
            // screen.
            @Override
            public void onClose() {
                finish();
            }
        });

        // Show time saved before showing, available to RetainPolicy through the same preference
        // key.
        PreferenceUtils.putLong(this, "sp_home_back_guide_time", System.currentTimeMillis());
        DialogUtils.show(backGuideDialog);
    }

    private void initViewPager() {
        byeByeLayout = findViewById(R.id.bye_bye_layout);
        viewPager = findViewById(R.id.viewpager);
        // Overwritten below to 3 or 4 depending on NewsConfig.
        viewPager.setOffscreenPageLimit(3);

        // Holds three fragments in order home, advanced, my; with news on, four titles are passed
        // and the personal tab index becomes 3.
        List<Fragment> fragmentList = new ArrayList<>();
        homeFragment = HomeFragment.newInstance();
        advancedFragment = AdvancedFeaturesFragment.newInstance();
        myFragment = MyFragment.newInstance();
        fragmentList.add(homeFragment);
        fragmentList.add(advancedFragment);
        if (NewsConfig.isEnabled()) {
            NewsConfig.init();
        }
        fragmentList.add(myFragment);
        // Same flag as bindTabClicks, keeping tab visibility, titles and the indices in onClick
        // and updateTabSelection consistent.
        if (NewsConfig.isEnabled()) {
            viewPager.setOffscreenPageLimit(4);
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList, new String[]{getString(
                    R.string.string_clean),
                    getString(R.string.string_advance_func),
                    getString(R.string.string_hot_news),
                    getString(R.string.main_tab_my_label)});
        } else {
            viewPager.setOffscreenPageLimit(3);
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList, new String[]{getString(
                    R.string.string_clean),
                    getString(R.string.string_advance_func),
                    getString(R.string.main_tab_my_label)});
        }

        // Adapter errors are caught so startup continues without the pager content.
        try {
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception mE) {
        }

        // Registered after the adapter so onPageSelected drives tab state on swipes and taps.
        viewPager.addOnPageChangeListener(this);
        // Init mode sets the selection for tab 0 without playing the tab animation.
        updateTabSelection(true, 0);
        // Handles a NEW_URL extra on the first launch; onNewIntent handles later ones.
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("NEW_URL");
            if (!TextUtils.isEmpty(url)) {
                openWebUrl(url);
            }
        }
    }

    @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The home page uses the main colour with light status bar icons; every other page uses
        // white with dark icons.
        if (position == 0) {
            setStatusBarColor((getResources().getColor(R.color.color_main)));
            setLightStatusBar(false);
        } else {
            setStatusBarColor((getResources().getColor(R.color.white)));
            setLightStatusBar(true);
        }

        if (position == 1) {
            Analytics.logShow("tools","page",null);
            Analytics.logEvent("HomeTransition", "1070010251", "pv_show", "HomePage",
                    "", "", "", "", "", "");
        } else if (position == 2) {
            // Index 2 is the news page when news is on, otherwise the personal page, so the logged
            // event differs.
            if (NewsConfig.isEnabled()) {
                hideNewTip();
            } else {
                Analytics.logPageView("HomeActivity", "page", "Home_My");
            }
        } else {
            if (position == 3) {
                Analytics.logPageView("HomeActivity", "page", "Home_My");
            }
        }
        updateTabSelection(false, position);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    /**
     * Request code 30 ties the return to the tab switch in onActivityResult.
     */
    private void openWebUrl(String url) {
        Intent intent = new Intent(this, WebViewAggrementActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, 30);
    }

    private void hideNewTip() {
        // The tip time is recorded only when the view was visible, so repeat selections do not
        // refresh it.
        if (newTipView != null && newTipView.getVisibility() != View.GONE) {
            newTipView.setVisibility(View.GONE);
            PreferenceUtils.putLong(getApplicationContext(), SP_KEY_LAST_TIME_NEW_TIP_SHOW, System.currentTimeMillis());
        }
    }

    /**
     * 是否需要显示通知栏权限开关提醒。
     * 条件0：sNotifyEnabled 为 true
     * 条件1：开关必须开启
     * 条件2：距离上次提醒超过 tip_gap_day 天
     */
    private boolean shouldShowNotificationTip() {
        // Checks run in order and the first failing one returns false.
        if (!sNotifyEnabled) {
            return false;
        }
        // The prop value defaults to 1, so a missing switch key leaves tips enabled.
        int tipSwitch = PropConfig.getInt(getApplicationContext(), CONFIG_FILE, "switch", 1);
        if (1 != tipSwitch) {
            return false;
        }
        // Default gap is 3 days: 3 * 24 * 60 * 60 * 1000 = 259200000 ms; the 24L keeps the product
        // in long arithmetic.
        int tipGapDay = PropConfig.getInt(getApplicationContext(), CONFIG_FILE, "tip_gap_day", 3);
        long value = PreferenceUtils.getLong(getApplicationContext(), SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW, -1L);
        // -1 means the time was never written, so no tip; onDestroy writes 0, and the tip becomes
        // due on a later run.
        if (value == -1) {
            return false;
        } else if (value <= 0 ||
                System.currentTimeMillis() - value > tipGapDay * 24L * 60 * 60 * 1000) {
            // Reached when the stored value is 0 or the gap is exceeded: shown at T, a check at T
            // plus 4 days with the 3-day default returns true.
            return true;
        }
        return false;
    }

    private void markNotificationTipShown() {
        // Schedules nothing when PremiumUtil refuses the intro; the time is recorded only when the
        // intro is scheduled.
        if (PremiumUtil.canShowNotificationIntro(getApplicationContext())) {
            if (handler != null) {
                // Saving now restarts the gap count in shouldShowNotificationTip.
                PreferenceUtils.putLong(getApplicationContext(), SP_KEY_LAST_TIME_NOTIFICATION_TIP_SHOW, System.currentTimeMillis());

                /** 延迟打开通知栏引导页 */
                handler.sendEmptyMessageDelayed(209, 600);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the pendingTipShow value computed in the preceding onPause.
        checkPendingTip();

        // The idle monitor is restarted only when the storage dialog is not covering the screen.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            IdleMonitor.getInstance().pause();
            IdleMonitor.getInstance().start(this);
        }

        // Both access checks update the toolbar only on a change: losing notification access after
        // having it resets the flag and refreshes once.
        if (ToolbarNotifier.hasNotificationAccess(getApplicationContext())) {
            if (!hasNotifyAccess) {
                hasNotifyAccess =  true;
                ToolbarNotifier.update(getApplicationContext(), -1);
            }
        } else if (hasNotifyAccess) {
            hasNotifyAccess = false;
            ToolbarNotifier.update(getApplicationContext(), -1);
        }
        if (ToolbarNotifier.hasAccessibilityAccess(getApplicationContext())) {
            if (!hasAccessibilityAccess) {
                hasAccessibilityAccess =  true;
                ToolbarNotifier.update(getApplicationContext(), -1);
            }
        } else if (hasAccessibilityAccess) {
            hasAccessibilityAccess = false;
            ToolbarNotifier.update(getApplicationContext(), -1);
        }

        CleanerManager.getInstance(getApplicationContext()).onEnterPage(9);

    }

    private void checkPendingTip() {
        // Runs at most once while sActive is true; the pending flag is cleared so a later resume
        // does not repeat it.
        if (pendingTipShow && !sActive) {
            sActive = true;
            pendingTipShow = false;
            markNotificationTipShown();
        }
        // Re-enables tips after every resume check, whatever changed it before.
        sNotifyEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Computed on pause so a tip that becomes due while the user is away shows on return.
        pendingTipShow = shouldShowNotificationTip();
        // Paused here and restarted in onResume, so idle time does not run while this screen is
        // hidden.
        IdleMonitor.getInstance().pause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch updates the active time before normal dispatch, so the idle monitor sees any
        // interaction.
        IdleMonitor.getInstance().updateActiveTime(System.currentTimeMillis());
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermEvent(BoostEvent e){
        // Passes the event's action type through to refresh the toolbar notification.
        ToolbarNotifier.update(this, e.actionType);
    }

    private void handleNotificationAction(int action) {
        // Codes -3, 5, 2, 1 and 11 open settings, junk scan, CPU scan, boost and fast antivirus,
        // each logging its own click; any other code does nothing.
        switch (action) {
            case -3:
                startActivity(new Intent(this, SettingActivity.class));
                Analytics.logNotificationClick("notific", "notification", "notific_set");
                break;
            case 5:
                Intent rubbish = new Intent(this, RubbishCleanScanActivity.class);
                rubbish.putExtra("key_statistic_constants_from_source", "notifictools");
                startActivity(rubbish);
                Analytics.logNotificationClick("notific", "notification", "notific_clean");
                break;
            case 2:
                Intent cpu = new Intent(this, CpuScanActivity.class);
                // CLEAR_TOP reuses an existing CPU scan screen in the stack rather than stacking
                // another.
                cpu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cpu.putExtra("key_statistic_constants_from_source", "HomePage");
                cpu.putExtra("temp", -1.0f);
                cpu.putExtra("from", 1);
                startActivity(cpu);
                Analytics.logNotificationClick("notific", "notification", "notific_CPU");
                break;
            case 1:
                startActivity(new Intent(this, NotificationBoostActivity.class));
                Analytics.logNotificationClick("notific", "notification", "notific_ram");
                break;
            case 11:
                Intent antivirus = new Intent(this, AntiVirusFastScanActivity.class);
                antivirus.putExtra("AD_FROM_SOURCE", "HomePage");
                startActivity(antivirus);
                Analytics.logNotificationClick("notific", "notification", "notific_Anti-Virus");
                break;
        }
    }

    /**
     * 同意隐私条款后启动后台服务、记录同意状态并检查存储权限
     */
    private void agreePrivacyAndInit() {
        // Services start first, then the agreement flag is saved, then storage is checked and the
        // pending feature may open.
        startBackgroundServices();
        PreferenceUtils.putBoolean(getApplicationContext(), "key_has_agreement_splash",true);
        // The first-apply flag is read before checkStoragePermission and then cleared, so it holds
        // true for one call only.
        boolean fromPrivacy = PreferenceUtils.getBoolean(getApplicationContext(), "key_first_agreement_apply",false);
        checkStoragePermission(fromPrivacy);
        if (fromPrivacy) {
            PreferenceUtils.putBoolean(getApplicationContext(), "key_first_agreement_apply",false);
        }
    }

    private void startBackgroundServices() {
        Intent mBackgroundServiceIntent = new Intent(getApplicationContext(), BackgroundService.class);
        mBackgroundServiceIntent.setAction("com.miletix.filesgo.service.AGREE");
        // Each start has its own try, so a failure such as Android's background-start
        // IllegalStateException does not stop the second service.
        try {
            startService(mBackgroundServiceIntent);
        } catch (Exception mE) {
        }

        Intent mainServiceIntent = new Intent(getApplicationContext(), MainService.class);
        mainServiceIntent.setAction("com.miletix.filesgo.service.AGREE");
        // Same action string as the first service, sent to MainService.
        try {
            startService(mainServiceIntent);
        } catch (Exception mE) {
        }
    }

    @Override
    public void onClick(View v) {
        // Tab ids map to pager indices; the personal tab is 3 with news on, 2 otherwise.
        switch (v.getId()) {
            case R.id.cl_main_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.cl_tools_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.cl_news_tab:
                viewPager.setCurrentItem(2);
                break;
            case R.id.cl_my_tab:
                // The index depends on the news tab, matching the page order built in
                // initViewPager.
                if (NewsConfig.isEnabled()) {
                    viewPager.setCurrentItem(3);
                } else {
                    viewPager.setCurrentItem(2);
                }
            default:
                break;
        }
    }

    /**
     * 调整各个 Fragment 切换。
     * @param isInit 是否为初始化（true：初始化 false：点击切换）
     * @param index  切换到的下标
     */
    private void updateTabSelection(boolean isInit, int index) {
        // Selection state marks the text and icon of the tab at index and clears all others.
        findViewById(R.id.tv_home_tab).setSelected(0 == index);
        findViewById(R.id.iv_main_image).setSelected(0 == index);
        findViewById(R.id.tv_tools_tab).setSelected(1 == index);
        findViewById(R.id.iv_tools_image).setSelected(1 == index);
        // With news on, indices 2 and 3 are news and personal; otherwise index 2 is personal.
        if (NewsConfig.isEnabled()) {
            findViewById(R.id.tv_news_tab).setSelected(2 == index);
            findViewById(R.id.iv_news_image).setSelected(2 == index);
            findViewById(R.id.tv_my_tab).setSelected(3 == index);
            findViewById(R.id.iv_my_image).setSelected(3 == index);
        } else {
            findViewById(R.id.tv_my_tab).setSelected(2 == index);
            findViewById(R.id.iv_my_image).setSelected(2 == index);
        }

        // Animations play only on a real switch, not during init.
        switch (index) {
            case 0:
                if (!isInit) {
                    playTabAnimation(index, findViewById(R.id.view_main_anim_move),
                            findViewById(R.id.iv_main_image));
                }
                break;
            case 1:
                if (!isInit) {
                    playTabAnimation(index, findViewById(R.id.view_tools_anim_move),
                            findViewById(R.id.iv_tools_image));
                }
                break;
            case 2:
                if (!isInit) {
                    if (NewsConfig.isEnabled()) {
                        playTabAnimation(index, findViewById(R.id.view_news_anim_move),
                                findViewById(R.id.iv_news_image));
                    } else {
                        playTabAnimation(index, findViewById(R.id.view_my_anim_move),
                                findViewById(R.id.iv_my_image));
                    }
                }
                break;
            case 3:
                if (!isInit) {
                    playTabAnimation(index, findViewById(R.id.view_my_anim_move),
                            findViewById(R.id.iv_my_image));
                }
                break;
            default:
                break;
        }

        // Updated after the animation call, which compares the new index against the old
        // currentTab.
        currentTab = index;
    }

    /**
     * 播放 Move View 的缩放动画，以及 Icon 的缩放动画。
     * 动画 1：Move View ScaleAnimation 动画
     * 动画 2：Icon ValueAnimator 缩放动画
     * @param index
     * @param moveView
     * @param iconView
     */
    private void playTabAnimation(int index, final View moveView, final View iconView) {
        // Width of the first animated icon is captured once and reused for all tabs; it stays 0
        // until the view has been laid out.
        if (tabIconWidth <= 0) {
            tabIconWidth = iconView.getWidth();
        }
        moveView.setVisibility(View.VISIBLE);

        int direction = Animation.RELATIVE_TO_SELF;
        // Direction of travel: moving from tab 2 to tab 0 gives pivot 0, so the bar shrinks toward
        // its left edge; moving right gives pivot 1.
        float pivotX = index < currentTab ? 0.0f : 1.0f;
        float pivotY = 1.0f;

        // Scales X from 1 to 0 and keeps Y at 1, with the pivot at the bottom edge.
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, direction, pivotX, direction, pivotY);
        animation.setDuration(400);
        // fillAfter keeps the collapsed end state once the 400 ms run ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new TabMoveAnimationListener(moveView));
        moveView.startAnimation(animation);

        // The icon runs from 1 to 1.2 and back to 1 over 325 ms, linearly; the listener receives
        // each value with the stored width.
        final ValueAnimator anim = ObjectAnimator.ofFloat(1f, 1.2f, 1f);
        anim.setDuration(325);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new TabIconUpdateListener(iconView, tabIconWidth));
        anim.start();
        // Also updated by updateTabSelection, after this call returns.
        currentTab = index;
    }

    private void showByeBye() {
        // Set again so this path blocks back presses even if reached without onBackPressed.
        isExiting = true;

        if (getApplicationContext() != null) {
            setStatusBarColor((getApplicationContext().getResources().getColor(R.color.color_main)));
        }
        // Requires initViewPager to have run, which assigns byeByeLayout.
        byeByeLayout.setVisibility(View.VISIBLE);
        if (handler != null) {
            // Gives the goodbye screen 1500 ms before message 210 finishes or backgrounds the
            // task.
            handler.sendEmptyMessageDelayed(210,1500);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleOnClick(EmptyEvent event) {
    }

    public class ActivityReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
        }

        public void onUnlocked(Context context) {

        }

        public void onLocked(Context context) {}

    }
}
