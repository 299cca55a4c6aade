/*
 * Adapts the Pangolin interaction (interstitial) ad SDK to the mediation framework's
 * custom-network contract. The outer network class checks that the SDK is on the classpath and
 * makes sure the shared SDK holder is initialised. On each loadAd it creates a fresh inner ad
 * object and starts its load, and it forwards destroy to the most recent one. The inner ad
 * validates the app key, placement id and ad size, requests one interaction ad, and reports
 * success or failure to its base class. On show it rebinds the SDK's dialog to the current top
 * activity before displaying it, and download-type ads report download finish and install once per
 * ad.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.card.AdStyle;
import app.card.CustomAdBase;
import app.card.AdRequestParams;
import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.ErrorCode;
import mediation.AdEventBuilder;
import mediation.AdEventDispatcher;
import mediation.AdEventType;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.AdOptions;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;

public class PangolinInterstitialAd extends BaseCustomNetWork<AdOptions, AdRequestParams> {

    /**
     * Ad created by the last loadAd call, null until then. Each loadAd replaces it, so destroy
     * reaches only the most recent one.
     */
    private PangolinStaticInterstitialAd mPangolinStaticInterstitialAd;
    private  static final String TAG =  "Hulk.PangolinInterstitialAd";
    private  static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
        // Initialises the shared SDK once per process. The same flag check is repeated in
        // onHulkAdLoad before an ad native is created.
        if(!TTAdManagerHolder.isPangolinInit){
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        // Null when no load has happened yet, so destroy before loadAd does nothing.
        if(mPangolinStaticInterstitialAd != null){
            mPangolinStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Class.forName throws rather than returning null when the SDK class is absent, so the
        // catch is the path that yields false.
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, AdOptions factory, AdRequestParams params) {
        // Each request gets a fresh inner ad, and its load() call starts the request.
        mPangolinStaticInterstitialAd = new PangolinStaticInterstitialAd(context, factory, params);
        mPangolinStaticInterstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        // This parse tag differs from the express adapter's "plie", while both adapters return the
        // source tag "pl".
        return "pl1";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    static class PangolinStaticInterstitialAd extends CustomAdBase<TTInteractionAd> {

        private TTAdNative mTTAdNative;
        private TTInteractionAd mTTInteractionAd;
        /**
         * True only between a successful SDK load and the next show() or new load. show() clears
         * it, so one loaded ad is displayed at most once.
         */
        private boolean isAdLoad = false;

        public PangolinStaticInterstitialAd(Context context, AdOptions builder, AdRequestParams params) {
            super(context, builder, params);
            this.mContext = context;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            // Checks run in order: app key, then SDK init and ad-native creation, then placement
            // id. The first failure calls fail() and stops the load.
            String appKey = TTAdManagerHolder.getAppKey(mContext);
            if (TextUtils.isEmpty(appKey)) {
                AdError2 error = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                this.fail(error, error.message);
                return;
            }
            if(!TTAdManagerHolder.isPangolinInit){
                TTAdManagerHolder.init(mContext);
            }
            // A new TTAdNative is created on every load, before the placement id is checked, so it
            // exists even when the load then fails on an empty id.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            if (TextUtils.isEmpty(mPlacementId)) {
                //找不到PlacementId
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                this.fail(error, error.message);
                return;
            }
            // Reset so that isAdLoaded() reports false while the request is in flight, even if an
            // earlier ad held by this object was never shown.
            isAdLoad = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public void setContentAd(TTInteractionAd ad) {

        }

        @Override
        public CustomAdBase<TTInteractionAd> onHulkAdSucceed(TTInteractionAd ad) {
            // Stores the ad passed to succeed() in the load callback. show() and onHulkAdDestroy
            // use this reference.
            mTTInteractionAd = ad;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void show() {
            // Needs both a stored ad and the loaded flag. A second show() after a display does
            // nothing because the flag is cleared below.
            if (mTTInteractionAd != null && isAdLoad) {
                WeakReference<Activity> activity = ActivityTracker.getInstance().getTopActivityRef();
                // The tracker hands out a weak reference, so both the reference and its target can
                // be null. In that case nothing is shown.
                if (activity != null && activity.get() != null) {
                    // Rebinding runs before showInteractionAd, so the SDK's dialog uses this
                    // activity's window manager, context and decor view when it appears.
                    hookDialog(mTTInteractionAd, activity.get());
                    // 4: download-type ad
                    if (mTTInteractionAd.getInteractionType() == 4) {
                        mTTInteractionAd.setDownloadListener(mDownloadListener);
                    }
                    // The show call is reported before the SDK is asked to show. Displayed,
                    // clicked and dismissed events arrive later through the interaction listener
                    // set in loadInteractionAd.
                    notifyCallShowAd();
                    mTTInteractionAd.showInteractionAd(activity.get());
                }
                // Cleared even when no activity was available, so the ad can no longer be shown by
                // a later show().
                isAdLoad = false;
            }
        }

        /**
         * Rebinds the SDK's interaction dialog to the given activity's window via reflection.
         */
        private void hookDialog(TTInteractionAd interactionAd, Activity activity) {
            WeakReference<Activity> my = new WeakReference<>(activity);
            // my.get() is null only when a null activity was passed in, because the parameter
            // keeps the activity strongly reachable for this call.
            if (my.get() == null) {
                return;
            }
            try {
                // Reads the private field of the SDK's ad implementation that holds its Dialog. If
                // the class or field is not found, the lookup throws and the dialog keeps the
                // values the SDK gave it.
                Field interactionDialogF = Class.forName("com.bytedance.sdk.openadsdk.core.z").getDeclaredField("c");
                interactionDialogF.setAccessible(true);
                //get dialog
                Dialog dialog = (Dialog) interactionDialogF.get(interactionAd);

                // getDeclaredField searches only one class, so these lookups work only when the
                // dialog's direct superclass declares mWindowManager, mContext and mDecor, as
                // android.app.Dialog does.
                Class cls = dialog.getClass().getSuperclass();
                Field mWindowManager = cls.getDeclaredField("mWindowManager");
                mWindowManager.setAccessible(true);
                mWindowManager.set(dialog, my.get().getWindow().getWindowManager());

                Field mContext = cls.getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(dialog, my.get());

                Field mDecorF = cls.getDeclaredField("mDecor");
                mDecorF.setAccessible(true);
                mDecorF.set(dialog, my.get().getWindow().getDecorView());

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // Drops the held references. A later show() then does nothing because mTTInteractionAd
            // is null.
            mTTInteractionAd = null;
            mTTAdNative = null;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public long getExpiredTime() {
            // 3600000 ms, which is one hour.
            return 3600000L;
        }

        private void loadInteractionAd(String codeId) {
            // Without an ad size the slot's image size cannot be set, so the load fails with
            // ADSIZE_EMPTY before any SDK request is made.
            if (mAdSize == null) {
                AdError2 error = new AdError2(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message);
                this.fail(error, error.message);

                return;
            }
            // Requests the placement's ad at the configured image width and height, with deep-link
            // support taken from the base class flag.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                    .build();
            mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int error, String message) {
                    // SDK codes are mapped through the holder, and the message keeps the raw
                    // values. For example, error 20001 with message "no fill" becomes "pl:20001:no
                    // fill".
                    fail(TTAdManagerHolder.getErrorCode(error, message), "pl:" + error + ":" + message);

                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                    // The flag is set before succeed(), so anything reacting to success already
                    // sees isAdLoaded() as true.
                    isAdLoad = true;
                    succeed(ttInteractionAd);
                    // The listener is attached after succeed(). Each SDK event maps one to one
                    // onto a base-class notification.
                    ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            notifyAdClicked();
                        }

                        @Override
                        public void onAdShow() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onAdDismiss() {
                            notifyAdDismissed();
                        }
                    });
                }
            });
        }

        /**
         * 应用下载的回调
         */
        private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
            // There is one listener per inner ad, so these flags report finish and install at most
            // once for that ad, even if the SDK repeats the callback.
            boolean isInstall;
            boolean isDownloadFinish;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (isDownloadFinish) {
                    return;
                }
                isDownloadFinish = true;
                PangolinStaticInterstitialAd.super.onDownloadFinished(appName);

                if (mBaseAdParameter != null) {
                    // Stamps the finish time with elapsedRealtime, which counts since boot and is
                    // not wall-clock time, then dispatches the DONE tracking event. This is
                    // skipped without base parameters, but the base-class callback above has
                    // already run.
                    mBaseAdParameter.downloadFinishTime = SystemClock.elapsedRealtime();
                    AdEventDispatcher.dispatch(new AdEventBuilder().with(
                            mBaseAdParameter, mBaseAdParameter.getDownloadTrackingId(), AdEventType.DONE));
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // No flag guards this path, so every failure callback is forwarded.
                PangolinStaticInterstitialAd.super.onDownloadFailed(appName);

            }


            @Override
            public void onInstalled(String fileName, String appName) {
                if (isInstall) {
                    return;
                }
                isInstall = true;
                PangolinStaticInterstitialAd.super.onInstalled(appName);
                if (mBaseAdParameter != null) {
                    // Stamps the install time and dispatches the INSTALLED tracking event, in the
                    // same way as the download-finish path.
                    mBaseAdParameter.installTime = SystemClock.elapsedRealtime();
                    AdEventDispatcher.dispatch(new AdEventBuilder().with(
                            mBaseAdParameter, mBaseAdParameter.getInstallTrackingId(), AdEventType.INSTALLED));
                }
            }
        };
    }

}
