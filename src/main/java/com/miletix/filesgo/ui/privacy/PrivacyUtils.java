/*
 * Static helpers for the privacy flow. They provide weak-reference slots for dialogs, callbacks
 * and an activity, a launcher for the agreement web page, and the listener for the privacy alert.
 * Agreeing writes two preference flags, runs AgreementInitializer and moves the splash activity on
 * to the main screen. Disagreeing calls onSplashFinish on the splash activity.
 */
package com.miletix.filesgo.ui.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.home.AgreementInitializer;
import app.home.Analytics;
import app.home.AppInfoUtils;
import app.home.PreferenceUtils;
import app.home.PolicyDialog;
import app.home.PrivacyCallback;
import app.home.PrivacyDialogBase;

import com.miletix.filesgo.ui.splash.SplashActivity;

import java.lang.ref.WeakReference;

public final class PrivacyUtils {
    public static final PrivacyUtils instance = new PrivacyUtils();

    private PrivacyUtils() {

    }

    public static WeakReference<PolicyDialog> privacyAlertRef;

    public static WeakReference<PrivacyDialogBase> permissionRef;

    public static WeakReference<PrivacyAlertCallback> alertCallbackRef;

    public static WeakReference<Object> activityRef;

    public static WeakReference<PrivacyCallback> callbackRef;

    public static boolean initialized;

    /**
     * The fields are static, so going through instance touches the same shared slots. All five
     * references are nulled, while initialized keeps its value.
     */
    public static final void clearReferences() {
        instance.callbackRef = null;
        instance.activityRef = null;
        instance.alertCallbackRef = null;
        instance.permissionRef = null;
        instance.privacyAlertRef = null;
    }

    /**
     * The extra key "url" must match the key WebViewAggrementActivity reads.
     */
    public static final void openAgreement(Context mContext, String url) {
        Intent intent = new Intent(mContext, WebViewAggrementActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    public static final class PrivacyAlertCallback implements PolicyDialog.Listener {

        /**
         * Held weakly so a pending dialog listener does not keep the splash activity alive. If the
         * activity is gone, onAgree still records consent and initializes, but no screen change
         * happens.
         */
        private WeakReference<SplashActivity> splashActivityRef;

        public PrivacyAlertCallback(SplashActivity act) {
            splashActivityRef = new WeakReference<>(act);
        }

        @Override
        public void onAgree() {
            Analytics.logEvent(null,"PrivacyAlertAgree",null);
            PreferenceUtils.putBoolean(AppInfoUtils.getContext(), "key_has_agreement_splash", true);
            PreferenceUtils.putBoolean(AppInfoUtils.getContext(), "key_first_agreement_apply", true);
            AgreementInitializer.init(AppInfoUtils.getContext());
            SplashActivity activity = splashActivityRef.get();
            if (activity != null) {
                activity.openMainActivity();
            }
        }

        @Override
        public void onDisagree() {
            Analytics.logEvent(null,"PrivacyAlertExit",null);
            SplashActivity activity = splashActivityRef.get();
            if (activity != null) {
                activity.onSplashFinish();
            }
        }
    }

    public static final boolean isActivityAlive(Context act) {
        // Any context that is not an Activity counts as not alive.
        if (act instanceof Activity) {
            return !((Activity) act).isFinishing();
        }
        return false;
    }

}
