package com.taldario.locker.sdk.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import core.ActivityRouter;
import core.LaunchHelper;
import core.AppContext;

import com.taldario.locker.sdk.HomeKeyWatcher;
import com.taldario.locker.sdk.R;
import com.taldario.locker.sdk.LockerUtils;
import com.taldario.locker.sdk.LockerConfig;
import com.taldario.locker.sdk.ContentType;
import com.taldario.locker.sdk.LockerVisibility;
import com.taldario.locker.sdk.LockerSdk;
import com.taldario.locker.sdk.StatsReports;

import org.interlaken.common.net.a;

public abstract class BaseWidowActivity extends AppCompatActivity {

    public static BaseWidowActivity sInstance;
    public volatile boolean visible = false;
    public boolean dismissed = false;
    public static String sFromSource;
    public String mExtraFrom;
    public static Handler sHandler;


    /**
     * 设置状态栏颜色为黑色
     */
    public void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 关闭锁屏页面并发送解锁广播
     */
    public void unlockAndExit() {
        finish();

        Intent intent = new Intent("com.taldario.locker.sdk.action.locker.unlock");
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }

    public abstract void onScreenOn();

    /**
     * 锁屏页显示
     * @param fromSource 来源
     */
    public abstract void onLockShown(String fromSource);

    /**
     * 解锁
     */
    public abstract void onUnlock();


    public abstract void onScreenOff();

    public abstract void onLockHidden(String fromSource);

    public abstract void onUserPresent();

    public abstract void onHomeKey();

    public HomeKeyWatcher homeKeyWatcher;

    /**
     * 收到新的Intent时清除待处理来源
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        BaseWidowActivity.sFromSource = null;
    }

    /**
     * 启动窗体
     */
    public static void launchWidow(final Context context, String from, final Class activity) {

        long duration = LockerConfig.getLockCooldown();
        if (duration > 0 && isInCooldown(duration)) {
            // 冷却时间内禁止锁屏
            return;
        }
        if(!a.a(context) && LockerConfig.getContentType()==ContentType.NEWS){
            return;
        }
        setPendingFrom(from);
        final Class activityClass;
        // 锁屏类型不是FEED_TYPE时使用映射后的页面
        if(LockerConfig.getContentType() !=ContentType.FEED_TYPE){
            activityClass = ActivityRouter.route(activity);
        }else{
            activityClass = activity;
        }

        final Context appContext = context.getApplicationContext();
        final Intent intent = new Intent(appContext, activityClass);
        intent.setAction("inner_action");
        intent.putExtra("extra_from", from);
        boolean flag = false;
        PendingIntent pi = null;
        try {
            pi = PendingIntent.getActivity(appContext, 10102, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pi.send();
            flag = true;
        } catch (Exception e) {
        }
        if (!flag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                appContext.startActivity(intent);
            } catch (Exception ex) {
            }
        }

        if (pi != null) {
            LockerUtils.onWidowLaunched(context.getApplicationContext(), pi);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scheduleIntent(appContext, intent, 200);
        }

        if (LockerConfig.isReportEnabled()) {
            String statToken = LockerConfig.getContentType() == ContentType.FEED_TYPE ? "" : "";

            StatsReports.ins().launch().token(statToken).send();
        }
    }

    /**
     * 按系统版本选择方式重新启动锁屏页
     * @param from 来源
     * @param cls 启动类
     */
    public static void launchWidowAdaptive(final Context context, String from,final Class cls){
        long duration = LockerConfig.getLockCooldown();
        if (duration > 0 && isInCooldown(duration)) {
            // 冷却时间内禁止锁屏
            return;
        }
        if(!a.a(context) && LockerConfig.getContentType()==ContentType.NEWS){
            return;
        }
        Class activity ;
        if(LockerConfig.getContentType() != ContentType.FEED_TYPE) {
            activity = ActivityRouter.route(cls);
        } else {
            activity = cls;
        }
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.Q){
            launchWidowDelayed(context,from,activity);
        }else {
            scheduleLaunch(context,from,activity);
        }
    }



    /**
     * 延迟100毫秒重新启动锁屏页面
     * @param from 来源
     * @param cls 启动类
     */
    public static void launchWidowDelayed(final Context context, String from, final Class cls){
        LaunchHelper.get(context).prepare();
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPendingFrom(from);
                Intent intent = new Intent(context, cls );
                intent.setAction("inner_action");
                intent.putExtra("extra_from", from);
                intent.putExtra("",true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                boolean flag = false;
                PendingIntent pi = null;
                try {
                    pi = PendingIntent.getActivity(context, 10102, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    pi.send();
                    flag = true;
                } catch (Exception e) {
                }
                if (!flag) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
                if (pi != null) {
                    LockerUtils.onWidowLaunched(context, pi);
                }
                if (LockerConfig.isReportEnabled()) {
                    String statToken = LockerConfig.getContentType() == ContentType.FEED_TYPE ? "" : "";

                    StatsReports.ins().relaunch().token(statToken).send();
                }
            }
        },100);

    }

    public static String setPendingFrom(String from) {
        BaseWidowActivity.sFromSource = from;
        return from;
    }

    /**
     * Android Q及以上机型使用的重启方式
     * @param from 来源
     * @param cls 启动类
     */
    public static void scheduleLaunch (Context context,String from,Class cls) {
        final Context appContext = context.getApplicationContext();
        final Intent intent =new Intent(appContext,cls);
        intent.setAction("inner_action");
        intent.putExtra("extra_from", from);
        scheduleIntent(appContext, intent, 200);
    }

    /**
     * 通过闹钟定时启动activity，同时直接启动一次
     */
    public static void scheduleIntent(Context appContext, Intent intent, int nextDelay) {
        try {
            PendingIntent pi = PendingIntent.getActivity(appContext, 10102, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + nextDelay, pi);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static boolean isScreenOn(Context context) {//屏幕状况
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm == null ? false : pm.isScreenOn();
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//这句一定要有
        initInstance();
        applyWindowFlags();
        setupHomeKeyWatcher();
        LockerSdk.getInstance().onWidowCreate();

    }

    /**
     * 初始化信息
     */
    private void initInstance() {
        if (sInstance != null && !sInstance.isFinishing()) {
            sInstance.finish();
        }
        BaseWidowActivity.sFromSource = null;
        sInstance = this;
        Intent intent = getIntent();
        mExtraFrom = intent.getStringExtra("extra_from");
    }

    /**
     * 设置锁屏上显示、解除键盘锁等窗口属性，vivo机型不设置锁屏上显示
     */
    private void applyWindowFlags(){
        Window window = getWindow();

        if (!"vivo".equalsIgnoreCase(Build.BRAND)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setShowWhenLocked(true);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }

        if (getIntent().getBooleanExtra("", false)) {
            sendBroadcast(new Intent("com.action.tasktoback"));
        }
    }

    /**
     * 屏幕按键监听
     */
    private void setupHomeKeyWatcher() {
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onRecentAppsPressed() {
                LockerSdk.handleHomeKey(false, AppContext.getContext(), mExtraFrom);
            }

            @Override
            public void onHomePressed() {
                LockerSdk.handleHomeKey(false, AppContext.getContext(), mExtraFrom);
            }
        });
        homeKeyWatcher.startWatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeKeyWatcher.stopWatch();
        if (this == sInstance) {
            sInstance = null;
        }
        LockerSdk.getInstance().onWidowDestroy();
        LockerUtils.onWidowClosed(this);
        ActivityRouter.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不满足显示条件时关闭界面
        if (!LockerVisibility.canShow(AppContext.getContext())) {
            finish();
        }
        sFromSource = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (visible) {
            visible = false;
            onLockHidden(mExtraFrom);
        }
    }

    /**
     * 显示在用户面前
     */
    @Override
    public void onStart() {
        super.onStart();
        BaseWidowActivity.sFromSource = null;
        if (isScreenOn(this)) {
            visible = true;
            onLockShown(mExtraFrom);//抽象函数
        }
    }



    public static boolean isInCooldown(long duration) {
        long last = AppContext.getLastActionTime();
        long now = System.currentTimeMillis();
        if (last <= 0 || now < last) {
            return false;
        }

        return (now - last) < duration;
    }

    public static void resumeIfVisible() {
        if (isActivityAlive() && sInstance.visible) {
            sInstance.onScreenOn();
        }
    }

    public static void pauseIfVisible() {
        if (isActivityAlive() && sInstance.visible) {
            sInstance.onScreenOff();
        }
    }

    public static void userPresentIfActive() {
        if (isActivityAlive()) {
            sInstance.onUserPresent();
        }
    }

    public static void unlockIfActive() {
        if (isActivityAlive()) {
            LockerUtils.onWidowClosed(AppContext.getContext());
            sInstance.onUnlock();
        }
    }

    public static void homeKeyIfVisible() {
        if (isActivityAlive() && sInstance.visible) {
            sInstance.onHomeKey();
        }
    }

    public static boolean isActivityAlive() {
        return sInstance != null && !sInstance.isFinishing();
    }

    public static boolean isVisibleNow() {
        return isActivityAlive() && sInstance.visible;
    }

    public static String getCurrentExtraFrom() {
        if (isActivityAlive()) {
            return sInstance.mExtraFrom;
        }
        return null;
    }

    public static String getPendingFrom() {
        return BaseWidowActivity.sFromSource;
    }

    public static boolean isInactive() {
        return isActivityAlive() && !sInstance.visible && !sInstance.dismissed;
    }

}
