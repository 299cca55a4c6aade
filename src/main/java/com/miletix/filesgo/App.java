/*
 * Bootstraps each app process through the ApplicationLike hooks. onBaseContextAttached records the
 * process kind in the static mFlag, sets up patching and crash reporting, and hands ModuleManager
 * its callback; onCreate then starts the features. Most work is gated by matchProcess, so only the
 * main UI process gets the daemon, foreground monitor, scheduler, retention logging, push and
 * statistics. A process whose name ends in ':cleanother' stops right after the resume hook.
 * Feature groups are ModuleBase subclasses registered in appStartUp and run by ModuleManager.init.
 * Several of them move their work to background threads, so it can finish after onCreate returns.
 */
package com.miletix.filesgo;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import common.AdConfig;
import app.home.AdManager;
import common.AlexEventLogger;
import app.home.Analytics;
import common.AppContext;
import common.AppEnvProvider;
import app.home.AppInfoUtils;
import common.AppLockCallback;
import common.AvCallback;
import common.AvConfig;
import common.AvInitializer;
import common.AvManager;
import common.ContextRegistry;
import app.home.DeviceUtils;
import common.FeatureInit;
import common.FileLister;
import common.ForegroundMonitor;
import common.ModuleBase;
import common.ModuleManager;
import app.home.NetworkChecks;
import common.NotificationCallback;
import common.OdinAnalyticsService;
import common.OdinCallbacks;
import common.PackageConfig;
import app.home.PreferenceUtils;
import app.home.PremiumUtil;
import common.ProcessInit;
import common.ProcessUtils;
import app.home.PropConfig;
import common.ResumeTracker;
import common.ScanTask;
import common.SceneProvider;
import common.TaskScheduler;
import common.TradeLogger;
import common.UpdateConfig;
import common.VersionInfo;
import common.Whitelist;

import com.apus.accessibility.monitor.service.AccessibilityMonitorService;
import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.service.MainService;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.privacy.WebViewAggrementActivity;
import com.miletix.filesgo.ui.splash.SplashActivity;
import com.talleren.lib.permission.PermissionCheckActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tinker.entry.ApplicationLike;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.cloud.library.UrlProvider;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delegate created with the Application that TrueApp names by string. Application access goes
 * through getApplication() or the mContext copy of it.
 */
public class App extends ApplicationLike {

    /**
     * Arguments go to ApplicationLike unchanged; no setup happens here, it starts in
     * onBaseContextAttached.
     */
    public App(Application application, int i, boolean b, long l, long l1, Intent intent) {
        super(application, i, b, l, l1, intent);
    }

    private static final String TAG = "App";
    private static final boolean DEBUG = false;

    public static IWXAPI sWxApi;

    /**
     * Process kinds are separate bits so that matchProcess can test them with a mask: the
     * package's own process is 1, the crash process is 64 and anything else is 1 << 28.
     */
    private static final int FLAG_PROCESS_UI = 1;

    private static final int FLAG_PROCESS_CRASH = 1 << 6;

    private static final int FLAG_UNKNOWN = 1 << 28;

    /**
     * Stays FLAG_UNKNOWN until onBaseContextAttached runs, so matchProcess(FLAG_PROCESS_UI) is
     * false before then.
     */
    private static int mFlag = FLAG_UNKNOWN;

    /**
     * Set in onBaseContextAttached, so it is available before onCreate runs.
     */
    public static Application sContext;

    public static Drawable drawable;
    /**
     * Assigned at the top of onCreate and null until then.
     */
    public static App app;
    private String mCurrProcessName;
    private Context mContext;
    /**
     * Created lazily in recordNewUserRetain, on the thread that first needs it.
     */
    private Handler handler;

    /**
     * Maps a process name to one flag. The name equal to the package name is the UI process and
     * the fixed crash-process name gives FLAG_PROCESS_CRASH. Every other name, including
     * ':'-suffixed ones, falls to FLAG_UNKNOWN.
     */
    private static int getFlag(Context context, String process) {
        if (process.equals(context.getPackageName())) {
            return FLAG_PROCESS_UI;
        }
        if ("org.zalronor.crash".equals(process)) {
            return FLAG_PROCESS_CRASH;
        }
        return FLAG_UNKNOWN;
    }

    /**
     * True when flag shares a bit with mFlag. In the UI process mFlag is 1 and 1 & 1 is non-zero;
     * in the crash process 64 & 1 is 0.
     */
    private static boolean matchProcess(int flag) {
        return (flag & mFlag) != 0;
    }

    /**
     * Reads the value that the ForegroundMonitor listener in onCreate writes, and gives false if
     * it was never stored.
     */
    public static boolean isInUi(Context context) {
        return PreferenceUtils.getBoolean(context, "sp_key_in_ui", false);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // Runs before onCreate, so the package name, sContext, app info and mFlag set here are
        // ready for everything onCreate starts.
        PackageConfig.packageName = base.getPackageName();
        sContext = getApplication();
        AppInfoUtils.init(getApplication(), 38, "1.4.4.1601", true,
                "com.lightning.fast.cleaner", R.string.app_name, R.drawable.ic_launcher);
        // The process name is fetched here and again in onCreate; mFlag has to be set before any
        // matchProcess call.
        mFlag = getFlag(base, mCurrProcessName = ProcessUtils.getProcessName());
        org.tinker.wrapper.TinkerWrapper.install(this);
        //崩溃信息上报
        org.zalronor.crash.HeraCrash.init(getApplication(), new org.zalronor.crash.CrashConfig() {
            @Override
            public String getReportUrl() {
                return "https://crash.service.example/report_v2.php";
            }
        });
        //业务模块初始化
        ModuleManager.ModuleCallback moduleCallback = new ModuleManager.ModuleCallback() {
            @Override
            public boolean isPrivacyAgreed() {
                return SplashActivity.hasAgreedPrivacy();
            }

            @SuppressWarnings("unchecked")
            private final Class<? extends Activity>[] activities = new Class[]{
                    SplashActivity.class,
                    MainActivity.class,
                    WebViewAggrementActivity.class,
                    PermissionCheckActivity.class};

            @Override
            public boolean isWhitelisted(Class<? extends Activity> activity) {
                for (Class<? extends Activity> activity1 : activities) {
                    if (activity == activity1) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void launchSplash(Context context) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onExit() {
                org.adoto.xrg.XrgSdk.exit();
            }
        };
        ModuleManager.setCallback(moduleCallback);
    }

    @Override
    public void onCreate() {
        // ProcessInit and the resume hook run before the ':cleanother' check, so that process gets
        // them and nothing else.
        super.onCreate();
        ProcessInit.init();

        app = this;

        registerLifecycle();

        mContext = getApplication();
        mCurrProcessName = ProcessUtils.getProcessName();

        // A process with this suffix returns here and skips modules, monitors and SDK setup.
        if (mCurrProcessName.equals(mContext.getPackageName() + ":cleanother")) {
            return;
        }
        //各业务模块初始化
        appStartUp();

        // The daemon starts only in the UI process.
        if (matchProcess(FLAG_PROCESS_UI)) {
            initLachesis();
        }

        try {
            // Exceptions from monitor setup are swallowed so that the rest of onCreate still runs.
            if (matchProcess(FLAG_PROCESS_UI)) {
                ForegroundMonitor.init(getApplication(), new ForegroundMonitor.Listener() {
                    @Override
                    public boolean isInUi() {
                        return App.isInUi(getApplication());
                    }

                    @Override
                    public void onBackgroundChanged(boolean isBackground) {
                    }

                    @Override
                    public void onInUiChanged(boolean isInUi) {
                        // The in-UI state is persisted, so isInUi returns the last reported value
                        // even after a restart. Leaving the UI also stamps the time.
                        PreferenceUtils.putBoolean(getApplication(), "sp_key_in_ui", isInUi);
                        if (!isInUi) {
                            PreferenceUtils.putLong(getApplication(), "sp_key_not_in_ui_time", System.currentTimeMillis());
                        }
                    }
                });
            }
        } catch (Exception ignore) {
        }

        Whitelist.add(new String[]{
                String.valueOf(30441)
        });

        DeviceUtils.init(getApplication());
        ContextRegistry.register(new AppEnvProvider(mContext));
        // Directory listing goes through this provider. A thrown exception yields an empty array,
        // while a null from File.list() is passed through unchanged.
        FileLister.setProvider(new FileLister.FileListProvider() {
            @Override
            public String[] listFiles(File file) {
                try {
                    return file.list();
                } catch (Exception ignore2) {
                    return new String[0];
                }
            }
        });
        AdManager.mainActivityClass = MainActivity.class;

        com.lib.notification.NotificationHelper.init(new NotificationCallback(mContext));
        PremiumUtil.init(getApplication());
        VersionInfo.version = "1.4.4.1601";
        // initXALApkUpdate runs here and again 500 ms after OdinModule's initNeptunePlus.
        initAntivirusModule();
        initXALApkUpdate();
        com.notification.scene.SceneManager.init(new SceneProvider(getApplication()));
        com.kot.applock.AppLock.init(new AppLockCallback(AppInfoUtils.getContext()));
        // The scan task scheduler runs only in the UI process.
        if (matchProcess(FLAG_PROCESS_UI)) {
            TaskScheduler.Builder
                    .create()
                    .bind(AppInfoUtils.getContext())
                    .register(ScanTask.class)
                    .start(AppInfoUtils.getContext());
        }

        // Two retention checkpoints, at 2 and 5 minutes after first install, each recorded once
        // under its own key.
        if (mFlag == FLAG_PROCESS_UI) {
            recordNewUserRetain(mContext, "sp_key_new_user_retain_2", 2 * 60 * 1000L);
            recordNewUserRetain(mContext, "sp_key_new_user_retain_5", 5 * 60 * 1000L);
        }

        registerActivityLifeCycle();

        registerWX();

        if (matchProcess(FLAG_PROCESS_UI)) {
            FeatureInit.init(AppInfoUtils.getContext());
        }
        NetworkChecks.initialize(AppInfoUtils.getContext());
        com.albeno.wifi.WifiGuard.init(new com.miletix.filesgo.wifi.WifiGuardCallback(AppInfoUtils.getContext()));

        //权限引导init
        com.talleren.lib.permission.ui.GuideConfig config = new com.talleren.lib.permission.ui.GuideConfig.GuideConfigBuilder()
                .build();
        // The accessibility rule is attached under the key accessibility_service, after the guide
        // manager is set up with a default-built config.
        com.talleren.lib.permission.ui.PermissionGuideManager.init(config);
        com.talleren.lib.permission.ui.PermissionGuideManager.addPermissionListener("accessibility_service",
                new com.talleren.lib.permission.AccessibilityPermissionRule(AccessibilityMonitorService.class));

    }

    /**
     * sWxApi is set only when the prop file gives a non-empty id, and stays null otherwise. The
     * receiver registers the same id again whenever the refresh action arrives, and it is exported
     * so that broadcasts from other apps reach it.
     */
    private void registerWX() {
        final String wxId = PropConfig.getString(AppInfoUtils.getContext(), "w_c_i_d.prop", "we_chat_id", "");
        if (!TextUtils.isEmpty(wxId)) {
            sWxApi = WXAPIFactory.createWXAPI(mContext, wxId, true);
            sWxApi.registerApp(wxId);
            mContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    sWxApi.registerApp(wxId);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Reuses one ActivityTracker instance across calls, and each call registers it with the
     * Application.
     */
    private void registerActivityLifeCycle() {
        if (mActivityLifeCycle == null) {
            mActivityLifeCycle = new ActivityTracker();
        }
        getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycle);
    }

    /**
     * The callback overrides no methods.
     */
    private void initTradeModuleLogger() {
        TradeLogger.init(new TradeLogger.LoggerCallback() {
        });
    }

    private ActivityTracker mActivityLifeCycle;

    /**
     * All six modules here report no dependencies and async mode. This one returns true at once
     * and binds the services on a Bolts background thread, so success is reported before the
     * binding happens.
     */
    private class CoreServiceModule extends ModuleBase {

        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        protected boolean onInit(Context context) {
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    initCoreService();
                    return null;
                }
            });
            return true;
        }
    }

    /**
     * Starts the preview library on a background thread and reports success before that work
     * finishes.
     */
    private class PreviewModule extends ModuleBase {

        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        protected boolean onInit(Context context) {
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    com.talleren.lib.preview.PreviewManager.init(getApplication());
                    return null;
                }
            });
            return true;
        }
    }

    /**
     * Calls AppContext.init only in the UI process, but returns true in every process.
     */
    private class StatisticsModule extends ModuleBase {
        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        protected boolean onInit(Context context) {
            if (matchProcess(FLAG_PROCESS_UI)) {
                AppContext.init(getApplication(), 30441);
            }
            return true;
        }
    }

    /**
     * Delegates to businessModuleInit, which sets up the trade logger in any process and push only
     * in the UI process.
     */
    private class TradeModule extends ModuleBase {
        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public String getName() {
            return "TradeModule";
        }

        @Override
        protected boolean onInit(Context context) {
            businessModuleInit();
            return true;
        }
    }

    /**
     * Sets up analytics, then cloud config and SDK wiring, then Odin with the analytics service
     * class, in that order.
     */
    private class OdinModule extends ModuleBase {
        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public String getName() {
            return "odin";
        }

        @Override
        protected boolean onInit(Context context) {
            initAlex();
            initNeptunePlus();
            org.odin.OdinInitializer.init(AppInfoUtils.getApplicationContext(), OdinAnalyticsService.class);
            return true;
        }
    }

    /**
     * Binds BackgroundService and MainService with BIND_AUTO_CREATE, which creates each service if
     * it is not running. Both connection callbacks are empty, so no binder is kept.
     */
    private void initCoreService() {
        getApplication().bindService(new Intent(getApplication(), BackgroundService.class),
                new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName arg0) {

                    }
                }, Context.BIND_AUTO_CREATE);

        getApplication().bindService(new Intent(getApplication(), MainService.class),
                new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName arg0) {

                    }
                }, Context.BIND_AUTO_CREATE);

    }

    /**
     * If setEventListener throws, the error is swallowed and analytics runs without forwarding.
     * Otherwise each event bundle also goes to AlexEventLogger.
     */
    private void initAlex() {
        org.alex.analytics.AlexAnalytics.init(getApplication(), AnalyticsConfig.class);
        try {
            org.alex.analytics.AlexAnalytics.setEventListener(new org.alex.analytics.AlexAnalytics.EventListener() {
                @Override
                public void onEvent(Bundle bundle) {
                    AlexEventLogger.log(getApplication(), bundle);
                }
            });
        } catch (Exception e) {
        }
    }

    private void initNeptunePlus() {
        // Module names are registered before any listener, URL provider or host is set.
        org.cloud.library.Cloud.registerModules(
                "Trade_Locker_WM",
                "Trade_NotifyBox",
                "Trade_App_Lock",
                "g_trade_splash_v2",
                "Trade_CleanAppV1",
                "trade_recommend",
                "trade_Inters",
                "Trade_SkConfig",
                "trade_score",
                "g_trade_one_tap_clean",
                "g_trade_cleaner_app_v3",
                "g_trade_autoopt",
                "x_odin",
                "g_trade_locker_v5",
                "g_trade_locker_v5_ad",
                "Trade_NotifyAds",
                "x_odin");
        // One OdinCallbacks object is used as the SDK callback, the cloud update listener and a
        // cloud file listener.
        OdinCallbacks callbacks = new OdinCallbacks(getApplication());
        org.brizo.libadt.AdtConfig.setDebug(false);
        org.adoto.xrg.XrgSdk.setCallback(callbacks);
        org.cloud.library.Cloud.addUpdateListener((org.cloud.library.Cloud.UpdateListener) callbacks, new String[0]);
        org.cloud.library.Cloud.addFileListener((org.cloud.library.Cloud.FileListener) callbacks, new String[0]);

        // When launch_config.prop is updated, ModuleManager.init is called again after startup.
        org.cloud.library.Cloud.addFileListener(new org.cloud.library.Cloud.FileListener() {
            @Override
            public void onFileUpdated(String s) {
                ModuleManager.init(AppInfoUtils.getContext());
            }
        }, "launch_config.prop");

        org.cloud.library.Cloud.setUrlProvider(new UrlProvider() {
            @Override
            public String getConfigUrl() {
                return "https://u.service.example/v6/c/u";
            }

            @Override
            public String getFileUrl() {
                return "https://u.service.example/v6/f/u";
            }
        });

        org.tinker.wrapper.TinkerWrapper.init();

        org.adoto.xrg.XrgSdk.setHostProvider(new org.adoto.xrg.HostProvider() {

            @Override
            public String getHost() {
                return "https://u.service.example";
            }

            @Override
            public String getReportHost() {
                return "https://r.service.example";
            }
        });

        // Waits 500 ms, then runs initXALApkUpdate again on the Bolts background executor.
        // onSuccess skips it if the delay task fails.
        Task.delay(500).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                initXALApkUpdate();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

    }

    /**
     * Init errors are logged and dropped, and the AvManager callback is set in either case.
     */
    private void initAntivirusModule() {
        try {
            com.dranetix.av.lib.helper.AvContextProvider.init(mContext);
            AvInitializer.init(getApplication(), AvConfig.DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        AvManager.setCallback(new AvCallback(mContext));
    }

    /**
     * Sets up the update helper with a null ad config and a null update URL. isEnabled is true
     * only in the process named after the package, and only once key_has_agreement_splash is
     * stored as true.
     */
    private void initXALApkUpdate() {
        com.nox.UpdateHelper.init(getApplication(), new UpdateConfig() {
            @Override
            protected AdConfig getAdConfig() {
                return null;
            }

            @Override
            public boolean isEnabled(Context context) {
                if (ProcessUtils.getProcessName().equals(context.getPackageName())) {
                    return PreferenceUtils.getBoolean(getApplication(), "key_has_agreement_splash", false);
                }
                return false;
            }

            @Override
            public int getIconRes() {
                return R.drawable.ic_launcher;
            }

            @Override
            public String getUpdateUrl() {
                return null;
            }
        });
    }

    /**
     * Declared static, and it reads no App state.
     */
    private static class BuglyModule extends ModuleBase {
        @Override
        public Class<? extends ModuleBase>[] getDependencies() {
            return new Class[0];
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public String getName() {
            return "bugly";
        }

        @Override
        protected boolean onInit(Context context) {
            com.tencent.buglyx.a.a(AppInfoUtils.getApplicationContext());
            return true;
        }
    }

    private void initLachesis() {
        com.fetching.daemon.Daemon.init(getApplication());
    }

    /**
     * Only resume events are forwarded, to ResumeTracker; all other lifecycle events do nothing.
     */
    private void registerLifecycle() {
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ResumeTracker.onResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * For new users, logs one retention event per key once the given time since first install has
     * passed.
     */
    private void recordNewUserRetain(final Context context, final String locKey, final long intervals) {
        // A stored true means this checkpoint was already logged, and nothing ever clears it here.
        if (PreferenceUtils.getBoolean(context, locKey, false)) {
            return;
        }

        // A user who is not new never logs, and no key is stored for them.
        if (!AppInfoUtils.isNewUser()) {
            return;
        }

        // The delay is the time left until the interval. For example, with 120000 ms and an
        // install 30 s ago, the event fires 90 s from now. If the process dies first, nothing is
        // stored and the next start tries again.
        long sinceInstall = System.currentTimeMillis() - AppInfoUtils.getFirstInstallTime();
        if (sinceInstall < intervals) {
            // Handler() binds to the calling thread's looper; onCreate calls this method on the
            // main thread.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Analytics.logRetain(intervals);
                    PreferenceUtils.putBoolean(context, locKey, true);
                }
            }, intervals - sinceInstall);
            return;
        }

        // The interval has already passed, for example the 5-minute key when the app was installed
        // 10 minutes ago, so the event is logged and stored at once.
        Analytics.logRetain(intervals);
        PreferenceUtils.putBoolean(context, locKey, true);
    }

    /**
     * Registers the six modules, none of which declares a dependency, and then ModuleManager.init
     * runs them.
     */
    private void appStartUp() {
        ModuleManager.register(new OdinModule());
        ModuleManager.register(new BuglyModule());
        ModuleManager.register(new PreviewModule());
        ModuleManager.register(new TradeModule());
        ModuleManager.register(new CoreServiceModule());
        ModuleManager.register(new StatisticsModule());
        ModuleManager.init(getApplication());
    }

    /**
     * The body is parsed as JSON before anything else, so null, empty or malformed text launches
     * nothing. Valid JSON opens the splash screen in a new task and logs offline_msg for local
     * messages and notify_msg for the rest.
     */
    private void dealMessageClickAction(Context context, String body, boolean is_local) {
        if (body == null || body.isEmpty()) return;
        try {
            JSONObject json = new JSONObject(body);
            String moduleId = json.optString("module_id");
            context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (is_local) {
                Analytics.logEvent("offline_msg", "JPush Msg", "splash");
            } else {
                Analytics.logEvent("notify_msg", "JPush Msg", "splash");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void businessModuleInit() {
        initTradeModuleLogger();
        if (matchProcess(FLAG_PROCESS_UI)) {
            com.peltevio.sdk.jpush.JPushInit.getInstance().init(mContext);
            // Only notification opens and offline-message clicks are handled; their extras go to
            // dealMessageClickAction with is_local false or true.
            com.peltevio.sdk.jpush.JPushInit.getInstance().registerJPushCallback(new com.peltevio.sdk.jpush.JPushCallback() {
                public void onCustomMessageArrived(Context context, com.peltevio.sdk.jpush.JCustomMessage message) {}
                public void onNotifyMessageArrived(Context context, com.peltevio.sdk.jpush.JNotificationMessage message) {}
                public void onNotifyMessageOpened(Context context, com.peltevio.sdk.jpush.JNotificationMessage message) {
                    dealMessageClickAction(context, message.notificationExtras, false);
                }
                public void onMultiActionClicked(Context context, Intent data) {}
                public void onOfflineMessageClicked(Context context, com.peltevio.sdk.jpush.JOfflineMessage message) {
                    dealMessageClickAction(context, message.msgExtras, true);
                }
                public void onNotifyTokenArrived(Context context, String token) {}
            });
        }
    }

    /**
     * Passed by class to AlexAnalytics.init. The id, channel, client id and tags come from
     * AppInfoUtils on each call; the endpoints are fixed strings.
     */
    public static class AnalyticsConfig extends org.alex.analytics.AlexConfig {
        @Override
        public String getAppId() {
            return AppInfoUtils.getAppId();
        }

        @Override
        public String getChannel() {
            return AppInfoUtils.getChannel();
        }

        @Override
        public String getClientId() {
            return AppInfoUtils.getClientId();
        }

        @Override
        public List<String> getTags() {
            return AppInfoUtils.getTags();
        }

        @Override
        public String getStatUrl() {
            return "https://sbiz.service.example/v5/s/w";
        }

        @Override
        public String getReportUrl() {
            return "https://s.service.example/v5/r/w";
        }

        @Override
        public String getSimpleUrl() {
            return "https://sbiz.service.example/v1/simple/";
        }
    }
}
