/*
 * Adapts Pangolin full-screen video ads to the mediation framework's interstitial network
 * contract. The outer class initialises the shared SDK holder, reports support by probing for the
 * SDK class, and on every load builds a fresh inner ad object that owns that request. The inner
 * object checks the app key, placement id and ad size, builds an AdSlot and asks the SDK for a
 * full-screen video. On load it marks itself loaded, hands the ad to succeed and maps show, click
 * and close callbacks to framework notifications. show plays the ad in the tracked current
 * activity and clears the loaded flag, so each load allows one show attempt.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.card.AdStyle;
import app.card.CustomAdBase;
import app.card.AdRequestParams;
import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.ErrorCode;
import adcore.AdEventBuilder;
import adcore.EventType;
import adcore.EventReporter;
import adcore.ResolveAdData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.AdListener;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

public class PangolinInterstitialVideoAd extends BaseCustomNetWork<AdListener, AdRequestParams> {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.PangolinInterstitialVideoAd";

    /**
     * Replaced on every loadAd call; destroy acts only on whichever instance was created last.
     */
    private PangolinStaticFullScreenVideoAd mPangolinStaticFullScreenVideoAd;

    @Override
    public void init(Context context) {
        super.init(context);
        // onHulkAdLoad repeats this same guard, so loading does not depend on init having run
        // first.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        if (mPangolinStaticFullScreenVideoAd != null) {
            mPangolinStaticFullScreenVideoAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws instead of returning null when the class is absent, so a
            // missing SDK ends in the catch and yields false.
            if (Class.forName("com.bytedance.sdk.openadsdk.TTFullScreenVideoAd") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, AdListener customEventAdListener, AdRequestParams adRequestParams) {
        mPangolinStaticFullScreenVideoAd = new PangolinStaticFullScreenVideoAd(context, customEventAdListener, adRequestParams);
        mPangolinStaticFullScreenVideoAd.load();
    }

    @Override
    public String getSourceParseTag() {
        // Short tags for this source; the same "pl" prefix also starts the error messages built in
        // the load error callback.
        return "plfv";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    /**
     * Drives a single request through the CustomAdBase lifecycle: onHulkAdLoad validates and
     * requests, the SDK listener calls succeed or fail, show plays the result, and onHulkAdDestroy
     * drops the SDK references.
     */
    static class PangolinStaticFullScreenVideoAd extends CustomAdBase<TTFullScreenVideoAd> {
        /**
         * 穿山甲广告组件，可加载广告数据
         */
        private TTAdNative mTTAdNative;
        private TTFullScreenVideoAd mttFullVideoAd;
        /**
         * Set false at the start of each load, true when the SDK delivers an ad, and false again
         * after show; isAdLoaded returns it.
         */
        private boolean isAdLoad = false;

        /**
         * 下载监听
         */
        private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
            // Guards onInstalled so the install is forwarded and reported once per listener, even
            // if the callback repeats.
            boolean isInstall;

            @Override
            public void onIdle() {

            }

            boolean isDownloadFinish;

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                PangolinStaticFullScreenVideoAd.super.onDownloadFailed(appName);

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Only the first finish callback is forwarded and reported; later ones return
                // here.
                if (isDownloadFinish) {
                    return;
                }
                isDownloadFinish = true;
                PangolinStaticFullScreenVideoAd.super.onDownloadFinished(appName);

                if(mBaseAdParameter != null){
                    // elapsedRealtime is a monotonic clock counted from boot, so this timestamp
                    // compares with other elapsed-time values, not with wall-clock time.
                    mBaseAdParameter.downloadFinishTime = SystemClock.elapsedRealtime();
                    EventReporter.report(new AdEventBuilder().build(mBaseAdParameter, mBaseAdParameter.getDownloadFinishInfo(), EventType.DONE));
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isInstall) {
                    return;
                }
                isInstall = true;
                PangolinStaticFullScreenVideoAd.super.onInstalled(appName);

                if(mBaseAdParameter != null){
                    mBaseAdParameter.installTime = SystemClock.elapsedRealtime();
                    EventReporter.report(new AdEventBuilder().build(mBaseAdParameter, mBaseAdParameter.getInstallInfo(), EventType.INSTALLED));

                }
            }
        };

        public PangolinStaticFullScreenVideoAd(Context mContext, AdListener adListener, AdRequestParams mAdRequestParams) {
            super(mContext, adListener, mAdRequestParams);
            this.mContext = mContext;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            String appKey = TTAdManagerHolder.getAppKey(mContext);
            // An empty app key fails the request with AD_SDK_NOT_INIT before any SDK object is
            // created.
            if (TextUtils.isEmpty(appKey)) {
                final AdError2 hulkError = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code,
                        ErrorCode.AD_SDK_NOT_INIT.msg);
                fail(hulkError, hulkError.message);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            // Checked after createAdNative, so an empty placement still creates the AdNative but
            // never sends a request.
            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code,
                        ErrorCode.PLACEMENTID_EMPTY.msg);
                fail(error, error.message);
                return;
            }
            // Reset before the request so a previous success is not reported as loaded while this
            // request is pending.
            isAdLoad = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public CustomAdBase<TTFullScreenVideoAd> onHulkAdSucceed(TTFullScreenVideoAd tTFullVideoAd) {
            this.mttFullVideoAd = tTFullVideoAd;
            return this;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void show() {
            // Does nothing unless an ad was delivered and not yet shown.
            if (mttFullVideoAd != null && isAdLoad) {
                WeakReference<Activity> activityRef = ActivityTracker.getInstance().getCurrentActivityRef();
                if (activityRef != null && activityRef.get() != null) {
                    if (mttFullVideoAd.getInteractionType() == 4) {
                        mttFullVideoAd.setDownloadListener(mDownloadListener); // 注册下载监听器
                    }
                    // Sent before the SDK call, so the framework hears of the show attempt before
                    // any display callback.
                    notifyCallShowAd();
                    mttFullVideoAd.showFullScreenVideoAd(activityRef.get());
                }
                // Cleared even when no activity is available, so a show that could not play still
                // uses up the load and a new load is needed.
                isAdLoad = false;
            }
        }

        @Override
        public void onHulkAdDestroy() {
            mttFullVideoAd = null;
            mTTAdNative = null;
        }

        @Override
        public void setContentAd(TTFullScreenVideoAd ad) {

        }

        private void loadInteractionAd(String codeId) {
            //创建广告请求参数AdSlot
            if (mAdSize == null) {
                AdError2 error = new AdError2(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.msg);
                fail(error, error.message);
                return;
            }
            // Screen size is cached in the holder; when either dimension is still 0 it is read
            // from the current activity.
            if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                WeakReference<Activity> activityRef = ActivityTracker.getInstance().getCurrentActivityRef();
                if (activityRef.get() != null) {
                    TTAdManagerHolder.getDisplayMetrics(activityRef.get());
                }
            }

            // The express width is the screen pixel width converted by px2dip, and the height is
            // passed as 0.
            int expressViewWidth = TTAdManagerHolder.px2dip(mContext, TTAdManagerHolder.widthPixels);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setExpressViewAcceptedSize(expressViewWidth, 0)
                    .setImageAcceptedSize(mAdSize.width(), mAdSize.height())
                    .setOrientation(1)
                    .build();

            //请求广告
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK code is mapped to a framework error, and the message keeps the raw
                    // values, for example code 40018 with message "x" gives "pl:40018:x".
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code + ":" + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Set before succeed, so isAdLoaded is already true for anything succeed
                    // triggers.
                    isAdLoad = true;
                    succeed(ad);
                    // The interaction listener is attached after succeed; these three callbacks
                    // carry display, click and dismiss to the framework.
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            notifyAdClicked();
                        }

                        @Override
                        public void onAdClose() {
                            notifyAdDismissed();
                        }

                        //视频播放完成回调
                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });

                }

                @Override
                public void onFullScreenVideoCached() {
                }
            });
        }

        @Override
        public ResolveAdData getResolveAdData() {
            if (mResolveAdData == null) {
                // Resolved once from the ad stored by onHulkAdSucceed and cached in mResolveAdData
                // for later calls.
                mResolveAdData = PangolinResolveUtil.resolveFullVideoAdInfo(mttFullVideoAd);
            }
            return mResolveAdData;
        }

        @Override
        public long getExpiredTime() {
            // 1000 * 60 * 60 = 3,600,000 ms, so a loaded ad is treated as expiring after one hour.
            long expired = 1000 * 60 * 60L;
            return expired;
        }

    }

}
