/*
 * Adapts the Pangolin express interstitial ad to the mediation framework's custom-network
 * contract. The outer class checks that the SDK's express class is present, initialises the shared
 * holder once, and on each loadAd builds a new inner ad and starts it. The inner ad validates the
 * app key, placement id and ad size, requests one express ad whose width is the screen width
 * converted by px2dip, and renders it. Success is reported only once rendering succeeds. show()
 * displays the ad on the top activity once, and download-type ads report download finish and
 * install once per ad.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import app.card.AdStyle;
import app.card.CustomAdBase;
import app.card.AdRequestParams;
import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.ErrorCode;
import mediation.AdEventBuilder;
import mediation.AdEventDispatcher;
import mediation.AdEventType;
import mediation.ResolveAdData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.AdOptions;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

public class PangolinInterstitialExpressAd extends BaseCustomNetWork<AdOptions, AdRequestParams> {

    /**
     * Latest inner ad. Each loadAd replaces it, and destroy is forwarded only to this one.
     */
    private PangolinStaticExpressAd mPangolinStaticExpressAd;
    private  static final String TAG =  "Hulk.PangolinInterstitialExpressAd";
    private  static final boolean DEBUG = false;

    @Override
    public void init(Context context) {
        super.init(context);
        // Initialises the shared SDK once per process. onHulkAdLoad repeats the check before
        // creating its ad native.
        if(!TTAdManagerHolder.isPangolinInit){
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        if(mPangolinStaticExpressAd != null){
            mPangolinStaticExpressAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws instead of returning null when the class is missing, so a
            // missing SDK reaches the catch and yields false.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTNativeExpressAd") != null) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, AdOptions factory, AdRequestParams params) {
        mPangolinStaticExpressAd = new PangolinStaticExpressAd(context, factory, params);
        mPangolinStaticExpressAd.load();
    }

    @Override
    public String getSourceParseTag() {
        // This parse tag separates the express format from the plain interstitial adapter's "pl1",
        // while both return the source tag "pl".
        return "plie";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    static class PangolinStaticExpressAd extends CustomAdBase<TTNativeExpressAd> {

        private TTAdNative mTTAdNative;
        private TTNativeExpressAd mTTAd;
        /**
         * Set to true only in onRenderSuccess, not when the SDK returns the ad, so an ad that
         * loads but fails to render is never reported as loaded.
         */
        private boolean isAdLoad = false;

        public PangolinStaticExpressAd(Context context, AdOptions builder, AdRequestParams params) {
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
            // id. The first failure calls fail() and returns.
            String appKey = TTAdManagerHolder.getAppKey(mContext);
            if (TextUtils.isEmpty(appKey)) {
                AdError2 error = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                this.fail(error, error.message);
                return;
            }
            if(!TTAdManagerHolder.isPangolinInit){
                TTAdManagerHolder.init(mContext);
            }
            // Created on every load, before the placement id check, so it exists even when the
            // load then fails on an empty id.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            if (TextUtils.isEmpty(mPlacementId)) {
                //找不到PlacementId
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                this.fail(error, error.message);
                return;
            }
            // Reset so that isAdLoaded() is false while the request and render are pending.
            isAdLoad = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public CustomAdBase<TTNativeExpressAd> onHulkAdSucceed(TTNativeExpressAd ttNativeExpressAd) {
            // The load callback has already set mTTAd to the first listed ad before rendering.
            // This stores the ad given on the success path.
            mTTAd = ttNativeExpressAd;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void show() {
            // Needs a stored ad and the loaded flag. Unlike the plain interstitial, the dialog is
            // not rebound, and the ad is shown directly on the top activity.
            if (mTTAd != null && isAdLoad) {
                WeakReference<Activity> activity = ActivityTracker.getInstance().getTopActivityRef();
                // The tracker's weak reference or its target may be null. In that case nothing is
                // shown, but the flag below is still cleared.
                if (activity != null && activity.get() != null) {
                    // 4: download-type ad
                    if (mTTAd.getInteractionType() == 4) {
                        mTTAd.setDownloadListener(mDownloadListener);
                    }
                    // The show call is reported first. Displayed, clicked and dismissed come later
                    // from the express interaction listener.
                    notifyCallShowAd();
                    mTTAd.showInteractionExpressAd(activity.get());
                }
                // Cleared on every attempt, so the same ad cannot be shown twice.
                isAdLoad = false;
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // The express ad is destroyed through the SDK before the references are dropped, so a
            // later show() finds mTTAd null and does nothing.
            if(mTTAd != null){
                mTTAd.destroy();
            }
            mTTAd = null;
            mTTAdNative = null;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public long getExpiredTime() {
            return 3600000L;
        }

        private void loadInteractionAd(String codeId) {
            // Without an ad size the image size cannot be set, so the load fails with ADSIZE_EMPTY
            // before any request is made.
            if (mAdSize == null) {

                AdError2 error = new AdError2(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message);
                this.fail(error, error.message);

                return;
            }
            // Screen metrics are cached in static fields of the holder. A zero in either dimension
            // means they have not been read yet, so they are fetched before use.
            if(TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0 ){
                TTAdManagerHolder.getDisplayMetrics(mContext);
            }
            // The screen width in pixels goes through px2dip to give the express view's accepted
            // width. The height passed below is 0.
            int expressWidth =  TTAdManagerHolder.px2dip(mContext, TTAdManagerHolder.widthPixels);
            // Asks for exactly one ad with the screen-based express width, the configured image
            // size and vertical orientation.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressWidth,0)
                    .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                    // 1: vertical
                    .setOrientation(1)
                    .build();
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int error, String message) {
                    // Raw SDK values go into the message. For example, error 40006 with message
                    // "bad id" becomes "pl:40006:bad id".
                    fail(TTAdManagerHolder.getErrorCode(error, message), "pl:" + error + ":" + message);

                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list counts as no fill, and so does a null first element
                    // below. Only the first ad is used.
                    if (list == null || list.size() == 0) {
                        AdError2 error = new AdError2(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(error, error.message);
                        return;
                    }
                    mTTAd = list.get(0);
                    if(mTTAd == null){
                        AdError2 error = new AdError2(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(error, error.message);
                        return;
                    }
                    // The listener is attached before render(), so the render success or failure
                    // callbacks that decide the load outcome are received.
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

                        @Override
                        public void onAdDismiss() {
                            notifyAdDismissed();

                        }

                        @Override
                        public void onAdClicked(View view, int i) {
                            notifyAdClicked();

                        }

                        @Override
                        public void onAdShow(View view, int i) {
                            notifyAdDisplayed();

                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            // A render failure fails the load with the same error mapping and
                            // message format as onError.
                            fail(TTAdManagerHolder.getErrorCode(i, s), "pl:" + i + ":" + s);

                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            // The flag is set before succeed(), so success handlers already see
                            // isAdLoaded() as true.
                            isAdLoad = true;
                            succeed(mTTAd);
                        }
                    });
                    // Starts rendering. The load finishes only in onRenderSuccess or onRenderFail.
                    mTTAd.render();

                }
            });
        }

        @Override
        public ResolveAdData getResolveAdData() {
            // Resolved on first request and cached in the base-class field, so later calls return
            // the same data without resolving again.
            if (mResolveAdData == null) {
                mResolveAdData = PangolinResolveUtil.resolveNativeExpressAdInfo(mTTAd);
            }
            return mResolveAdData;
        }

        @Override
        public void setContentAd(TTNativeExpressAd ttNativeExpressAd) {

        }

        /**
         * 应用下载的回调
         */
        private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
            // There is one listener per inner ad, so these flags limit finish and install
            // reporting to once for that ad, even if the SDK repeats the callback.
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
                PangolinStaticExpressAd.super.onDownloadFinished(appName);

                if (mBaseAdParameter != null) {
                    // Records the finish time with elapsedRealtime, counted since boot, and
                    // dispatches the DONE tracking event. This is skipped without base parameters,
                    // after the base-class callback has already run.
                    mBaseAdParameter.downloadFinishTime = SystemClock.elapsedRealtime();
                    AdEventDispatcher.dispatch(new AdEventBuilder().with(
                            mBaseAdParameter, mBaseAdParameter.getDownloadTrackingId(), AdEventType.DONE));
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // No flag guards this path, so every failure callback is forwarded.
                PangolinStaticExpressAd.super.onDownloadFailed(appName);

            }


            @Override
            public void onInstalled(String fileName, String appName) {
                if (isInstall) {
                    return;
                }
                isInstall = true;
                PangolinStaticExpressAd.super.onInstalled(appName);
                if (mBaseAdParameter != null) {
                    // Records the install time and dispatches the INSTALLED tracking event, in the
                    // same way as the download-finish path.
                    mBaseAdParameter.installTime = SystemClock.elapsedRealtime();
                    AdEventDispatcher.dispatch(new AdEventBuilder().with(
                            mBaseAdParameter, mBaseAdParameter.getInstallTrackingId(), AdEventType.INSTALLED));
                }
            }
        };
    }

}
