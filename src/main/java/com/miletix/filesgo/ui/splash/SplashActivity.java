/*
 * Decides what the launch screen does on each start. Until the user has agreed to the privacy
 * terms, it shows only the consent flow. After that, it either goes straight to MainActivity or
 * shows a full-screen splash while an ad is requested. Ad behaviour comes from prop files read
 * through PropConfig. Delayed messages 257 and 259 on a WeakHandler carry the timeouts into
 * handleMessage, and those timed paths end in openMainActivity. Each instance registers with
 * SplashFinishNotifier, so destroying one splash finishes any others.
 */
package com.miletix.filesgo.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import app.home.AdManager;
import app.home.AppInfoUtils;
import app.home.Analytics;
import app.home.CustomToast;
import app.home.PolicyDialog;
import app.home.PrivacyDialogBase;
import app.home.DialogUtils;
import app.home.PrivacyFlowHelper;
import app.home.PreferenceUtils;
import app.home.PropConfig;
import app.home.StorageStats;
import app.home.WeakHandler;

import com.baselib.ui.activity.BaseActivity;
import com.miletix.filesgo.App;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.privacy.PrivacyUtils;
import com.miletix.filesgo.ui.privacy.WebViewAggrementActivity;
import com.talleren.lib.permission.PermissionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class SplashActivity extends BaseActivity implements View.OnClickListener, WeakHandler.Callback, SplashFinishNotifier.OnSplashFinishListener {
    /**
     * Static, so once any instance gets past the privacy check it stays true for the life of the
     * process.
     */
    public static boolean hasLaunched = false;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Read by both the 257 timeout and the substitute runnable; while it is false, both treat the
     * ad as not shown.
     */
    private boolean adDisplayed = false;
    private String splashAdId;
    /**
     * Holds seconds until loadSplashConfig scales it to milliseconds; the default 5 becomes 5000
     * when the prop has no value.
     */
    private int splashTimeoutMs = 5;
    /**
     * Zero by default, so the recent-display check in onCreate never holds unless the prop sets a
     * span.
     */
    private long adDisplayTimeSpan = 0;

    /**
     * Together with shouldRouteOnResume, lets a return to the foreground go on to MainActivity:
     * onPause turns the second flag into the first, and onResume acts on it.
     */
    public boolean pendingMainEntry = false;
    public boolean shouldRouteOnResume = false;
    private FrameLayout splashContainer;
    private ImageView privacyCheckBox;
    private ImageView userAgreeCheckBox;
    /**
     * adReady, forceMainEntry and requireAdLoad together gate message 259 in handleMessage.
     */
    private boolean adReady = false;
    private boolean forceMainEntry = false;
    private boolean requireAdLoad = false;
    private int launchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in PrivacyUtils so that onResume and other code read the same consent state.
        PrivacyUtils.initialized = hasAgreedPrivacy();
        // Before consent, the screen shows only the privacy dialogs and returns early, so none of
        // the analytics or ad setup below runs.
        if (!PrivacyUtils.initialized) {
            showPrivacyAlert();
            PrivacyFlowHelper helper = new PrivacyFlowHelper(this);
            // Held weakly in a static so that onDestroy can dismiss the helper without the helper
            // keeping this activity alive.
            PrivacyUtils.callbackRef = new WeakReference<>(helper);
            helper.setCallback(new PrivacyFlowHelper.Callback() {

                @Override
                public void onShow() {
                    reportPrivacyDialogShown();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            helper.show();
            return;
        }
        loadTestIcon();

        pendingMainEntry = false;
        shouldRouteOnResume = false;
        hasLaunched = true;
        StorageStats.refresh(getApplicationContext());
        Analytics.logEvent("OpenApp", "3020001", "pv_show", "LoadingScreen", "", "", "", "", "", "");
        // Must run before loadSplashAd, which schedules the 257 timeout from splashTimeoutMs;
        // otherwise that timeout would be 5 ms.
        loadSplashConfig();
        SplashFinishNotifier.addListener(this);

        // Skips the splash when the last ad display is more recent than the configured span. For
        // example, a span of 60000 with the last display 30000 ms ago gives 30000 < 60000 and goes
        // straight to MainActivity.
        if (System.currentTimeMillis() - getLastDisplayTime() < adDisplayTimeSpan) {
            openMainActivity();
            return;
        }
        Analytics.logPageView("Splash Page Guide", "SplashPage", "AppIcon");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_layout_splash_ads);
        // Without storage permissions, no splash ad is tried and MainActivity opens at once.
        if (PermissionUtils.isPermissionGranted(this, MainActivity.STORAGE_PERMISSIONS)) {
            // 判断是否开启开屏广告
            int adShow = PropConfig.getInt(this.getApplication(), "juhe_ads_config.prop", "show_splash_ad", 0);
            // 1：开屏广告，0：不开启开屏广告
            if (adShow == 1) {
                // The prop is in seconds, so the default 2 schedules message 259 after 2000 ms.
                long subSplashLoadAdShowTime = PropConfig.getLong(this.getApplicationContext(), "juhe_ads_config.prop", "sub_sp_ad_lo_a_s_t_t_m", 2L);
                handler.sendEmptyMessageDelayed(259, subSplashLoadAdShowTime * 1000);// 默认开屏广告加载后最少展现的时间
                loadSplashAd();
                // 当开屏广告未显示，进入主页面的策略
                int substituteShowSplash = PropConfig.getInt(getApplication(), "juhe_ads_config.prop", "substitute_show_splash_e", 0);
                if (substituteShowSplash == 1) {
                    // Delay in milliseconds before the fallback; the default 1000 runs it after
                    // one second, and a value of zero or less calls onAdFailed at once.
                    int substituteSplashTime = PropConfig.getInt(getApplication(), "juhe_ads_config.prop", "substitute_delay_request_m_s", 1000);
                    if (substituteSplashTime > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!adDisplayed) {
                                    // Skipped when the activity has dropped below STARTED, so a
                                    // backgrounded splash does not act on the fallback.
                                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                        onAdFailed();
                                    }
                                }
                            }
                        }, substituteSplashTime);
                    } else {
                        onAdFailed();
                    }
                }
            } else {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }
    }

    /**
     * Logs which privacy dialog is on screen, checking the alert before the confirmation dialog.
     * Nothing is logged when neither is showing or when both references have been cleared.
     */
    private void reportPrivacyDialogShown() {
        PolicyDialog alert = PrivacyUtils.privacyAlertRef != null ? PrivacyUtils.privacyAlertRef.get() : null;
        PrivacyDialogBase confirm = PrivacyUtils.permissionRef != null ? PrivacyUtils.permissionRef.get() : null;
        if (alert != null && alert.isShowing()) {
            Analytics.logEvent(null, "PrivacyAlertHome", null);
        } else if (confirm != null && confirm.isShowing()) {
            Analytics.logEvent(null, "PrivacyAlertConfirmHome", null);
        }
    }

    /**
     * Reuses the dialog and callback from the static weak references while they are still alive,
     * so a recreated activity does not stack a second alert. New ones are stored back weakly.
     */
    private void showPrivacyAlert() {
        PolicyDialog alert = PrivacyUtils.privacyAlertRef != null ? PrivacyUtils.privacyAlertRef.get() : null;
        if (alert == null) {
            alert = new PolicyDialog(this);
            PrivacyUtils.privacyAlertRef = new WeakReference<>(alert);
        }

        PrivacyUtils.PrivacyAlertCallback callback = PrivacyUtils.alertCallbackRef != null ? PrivacyUtils.alertCallbackRef.get() : null;
        if (callback == null) {
            callback = new PrivacyUtils.PrivacyAlertCallback(this);
            PrivacyUtils.alertCallbackRef = new WeakReference<>(callback);
        }

        alert.setListener(callback);
        Analytics.logPageView("PrivacyAlert", null, null);
        DialogUtils.show(alert);
    }

    /**
     * Static and read through the app context, so it works without an activity instance; it
     * returns false until the agreement key is saved.
     */
    public static boolean hasAgreedPrivacy() {
        Context context = AppInfoUtils.getAppContext();
        return PreferenceUtils.getBoolean(context, "key_has_agreement_splash", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens MainActivity only when a pause armed the flag and consent is recorded; otherwise
        // the flag is dropped so a later resume does not act on it.
        if (pendingMainEntry && PrivacyUtils.initialized) {
            openMainActivity();
        } else {
            pendingMainEntry = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shouldRouteOnResume) {
            pendingMainEntry = true;
        }
    }

    @Override
    protected boolean shouldShowEnterAnimation() {
        return false;
    }

    @Override
    protected boolean shouldShowExitAnimation() {
        return false;
    }

    @Override
    public boolean shouldTrackInStack() {
        return false;
    }

    /**
     * The two check images toggle their selected state. The start button checks that both are
     * selected and shows a toast for the first one that is not, the privacy box before the user
     * agreement.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_privacy:
                if (privacyCheckBox.isSelected()) {
                    privacyCheckBox.setSelected(false);
                } else {
                    privacyCheckBox.setSelected(true);
                }
                break;
            case R.id.iv_useragree:
                if (userAgreeCheckBox.isSelected()) {
                    userAgreeCheckBox.setSelected(false);
                } else {
                    userAgreeCheckBox.setSelected(true);
                }
                break;
            case R.id.splash_start_btn:
                if (!privacyCheckBox.isSelected()) {
                    CustomToast toast = new CustomToast(getApplicationContext(), Toast.LENGTH_SHORT);
                    toast.show(R.string.please_privacy);
                    return;
                }
                if (!userAgreeCheckBox.isSelected()) {
                    CustomToast toast = new CustomToast(getApplicationContext(), Toast.LENGTH_SHORT);
                    toast.show(R.string.please_agreement);
                    return;
                }
                break;
            case R.id.tv_privacy:
                openWebPage("https://www.apppolicy.example/policy/privacy.html");
                break;
            case R.id.tv_useragree:
                openWebPage("https://www.apppolicy.example/policy/user_privacy.html");
                break;
        }
    }

    /**
     * The empty body skips super, so the back key does not close the splash.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A non-empty "url" extra on the launch intent is passed to MainActivity as NEW_URL. This
     * branch runs before the isSkipSplash check, so such a link always opens MainActivity. Both
     * launches copy the navigator and action extras, using -1 when they are absent, and then
     * finish this screen.
     */
    public void openMainActivity() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String newUrl = extras.getString("url");
            if (!TextUtils.isEmpty(newUrl)) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("NEW_URL", newUrl);
                intent.putExtra("extra_type_enter_anim", 2);
                intent.putExtra("extra_from_activity_stack_navigator", getIntent().getIntExtra("extra_from_activity_stack_navigator", -1));
                intent.putExtra("extra_action_type", getIntent().getIntExtra("extra_action_type", -1));
                startActivity(intent);
                finish();
                return;
            }
        }
        // When AdManager asks to skip, the splash closes without starting MainActivity.
        if (AdManager.isSkipSplash()) {
            finish();
            return;
        }
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("extra_type_enter_anim", 2);
        intent.putExtra("extra_from_activity_stack_navigator", getIntent().getIntExtra("extra_from_activity_stack_navigator", -1));
        intent.putExtra("extra_action_type", getIntent().getIntExtra("extra_action_type", -1));
        startActivity(intent);
        finish();
    }

    private void requestAd(String adPositionId, String adAdStrategyId, long timeOut) {
    }

    /**
     * Schedules message 257 after splashTimeoutMs, so the main screen opens if no ad has shown in
     * time. The request timeout is read separately in seconds; the default 5 gives 5000 ms.
     */
    private void loadSplashAd() {
        splashContainer = findViewById(R.id.splash_container);
        handler.sendEmptyMessageDelayed(257, splashTimeoutMs);
        int requestTimeOut = PropConfig.getInt(this.getApplication(), "juhe_ads_config.prop", "splash_ad_request_timeout", 5) * 1000;
        requestAd(
                PropConfig.getString(this.getApplication(), "juhe_ads_config.prop", "splash_ad_position_id", "3020001"),
                PropConfig.getString(this.getApplication(), "juhe_ads_config.prop", "splash_ad_strategy", "pls:YOUR_PLS_AD_ID,bds:YOUR_BDS_AD_ID"),
                requestTimeOut);
    }

    private void loadSplashConfig() {
        // Prop values are in seconds and are scaled here; the current field values serve as the
        // defaults.
        splashTimeoutMs = PropConfig.getInt(this.getApplication(), "splash_ads_config.prop", "splash_ad_request_timeout", splashTimeoutMs) * 1000;
        adDisplayTimeSpan = PropConfig.getLong(this.getApplication(), "splash_ads_config.prop", "new_splash_ad_display_time_span", adDisplayTimeSpan);
        splashAdId = PropConfig.getString(this.getApplication(), "splash_ads_config.prop", "splash_ad_id", "YOUR_SPLASH_AD_ID");
    }

    @Override
    public void onSplashFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies and clears every registered splash listener, this one included, so other splash
        // instances finish too.
        SplashFinishNotifier.finishAll(getApplicationContext());
        if (handler != null) {
            // Removes pending 257 and 259 messages and the delayed fallback runnable, then nulls
            // the handler so nothing fires into the destroyed screen.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Dismisses the privacy helper if it is still alive, then drops all shared privacy
        // references.
        if (PrivacyUtils.callbackRef != null && PrivacyUtils.callbackRef.get() != null) {
            PrivacyUtils.callbackRef.get().dismiss();
        }
        PrivacyUtils.clearReferences();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private long getLastDisplayTime() {
        return PreferenceUtils.getLong(this, "key_splash_ads_last_display_time", 0L);
    }

    private void onAdFailed() {
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 257 moves on only if no ad has appeared. Message 259 moves on only when an ad is
        // ready and either no load is required or entry is forced.
        switch (msg.what) {
            case 257:
                // 当开屏广告未显示，进入主页面的策略
                if (!adDisplayed) {
                    openMainActivity();
                }
                break;

            case 259:
                // 到达设置时间，可发进入主页面的消息
                if (adReady) {
                    if (!requireAdLoad || forceMainEntry) {
                        openMainActivity();
                    }
                }
                break;
        }
    }


    /**
     * Fetches the image named by the test_icon prop on a new thread, since Android does not allow
     * network I/O on the main thread. The result goes into the static App.drawable when the fetch
     * ends.
     */
    private void loadTestIcon() {
        String name = "test_icon";
        final String url = PropConfig.getString(getApplicationContext(), "advance_feature_card.prop", name, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                App.drawable = fetchDrawable(url);
            }
        }).start();
    }

    /**
     * Returns null when the stream fails or cannot be decoded. A null URL string makes the URL
     * constructor throw MalformedURLException, which is an IOException, so that case also yields
     * null. Try-with-resources closes the stream.
     */
    private Drawable fetchDrawable(String urlString) {
        Drawable drawable = null;
        try {
            try (InputStream is = new URL(urlString).openStream()) {
                drawable = Drawable.createFromStream(is, null);
            }
        } catch (IOException e) {
            Log.d("test", String.valueOf(e.getMessage()));
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }
        return drawable;
    }

    /**
     * Unlike SettingActivity.openWebPage, this version uses the activity itself as the context.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebViewAggrementActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
