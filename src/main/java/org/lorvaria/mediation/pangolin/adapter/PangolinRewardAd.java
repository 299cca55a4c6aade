/*
 * Connects the reward video SDK behind TTAdNative to the mediation framework's BaseCustomNetWork
 * contract. loadAd creates a PangolinStaticRewardAd and calls load(), which reaches onHulkAdLoad.
 * That method checks the app key, initializes the shared TTAdManagerHolder when needed and checks
 * the placement id before loadRewardAd builds an AdSlot and starts the request. The load listener
 * stores the ad, attaches an interaction listener, sets isAdLoad and calls succeed. show() then
 * plays the ad once on the top activity, and SDK play and download callbacks are forwarded to the
 * base class or reported through AdEventReporter.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import app.card.ActivityTracker;
import app.card.AdError2;
import card.AdEventBuilder;
import card.AdEventReporter;
import app.card.AdStyle;
import card.BaseRewardAd;
import card.DownloadStatus;
import app.card.ErrorCode;
import card.RewardAdRequestParams;
import card.ResolvedAdData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.RewardAdParams;
import org.lorvaria.mediation.openapi.EmptyPlaceholder;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

public class PangolinRewardAd extends BaseCustomNetWork<RewardAdParams, RewardAdRequestParams> {
    private static final String TAG = "Hulk.PangolinRewardAd";
    private static final boolean DEBUG = false;

    private PangolinStaticRewardAd mPangolinStaticRewardAd;

    @Override
    public void init(Context context) {
        super.init(context);
        // TTAdManagerHolder keeps a static init flag, so several adapters can share one SDK setup
        // and this call runs only while that flag is still false.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public boolean isSupport() {
        // Only reports whether the SDK class is on the classpath. Class.forName throws when the
        // class is absent, and catching Throwable also maps linkage errors to false, so the null
        // check never decides the result.
        try {
            Class clz = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return clz != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void loadAd(Context context, RewardAdParams adParams, RewardAdRequestParams needDownloadParams) {
        // Each call replaces the field, so destroy() only reaches the instance created by the
        // latest loadAd.
        mPangolinStaticRewardAd = new PangolinStaticRewardAd(context, adParams, needDownloadParams);
        mPangolinStaticRewardAd.load();
    }

    @Override
    public void destroy() {
        if (mPangolinStaticRewardAd != null) {
            mPangolinStaticRewardAd.destroy();
        }
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag differs per ad type ("pls" for splash), while both adapters share the
        // source tag "pl", which also prefixes SDK error messages in the load listeners.
        return "plr";
    }

    /**
     * 配置使用的SDK的 tag
     */
    @Override
    public String getSourceTag() {
        return "pl";
    }

    static class PangolinStaticRewardAd extends BaseRewardAd<TTRewardVideoAd> {

        private TTRewardVideoAd mTTRewardVideoAd;

        private boolean isAdLoad = false;

        /**
         * PangolinSDK Engine
         */
        private TTAdNative mTTAdNative;

        public PangolinStaticRewardAd(Context mContext, RewardAdParams adParams, RewardAdRequestParams needDownloadParams) {
            super(mContext, adParams, needDownloadParams);
            this.mContext = mContext;
        }

        /**
         * 设置 ADStyle，激励视频使用插屏类型
         */
        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {

            // An empty app key means the SDK was never configured, so the request fails with
            // AD_SDK_NOT_INIT before any SDK object is touched.
            String appKey = TTAdManagerHolder.getAppKey(mContext);
            if (TextUtils.isEmpty(appKey)) {
                AdError2 adError = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.message);
                return;
            }

            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // mTTAdNative must be set here because loadRewardAd calls it without a null check.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }

            // Cleared before each request so isAdLoaded() reports false until this request's
            // onRewardVideoAdLoad arrives.
            isAdLoad = false;
            loadRewardAd(mPlacementId);
        }

        @Override
        public BaseRewardAd<TTRewardVideoAd> onHulkAdSucceed(TTRewardVideoAd data) {
            // The listener has already stored the ad before calling succeed, and returning this
            // makes the wrapper itself the object the framework holds.
            this.mTTRewardVideoAd = data;
            return this;
        }

        @Override
        public boolean onHulkAdError(AdError2 adError) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public ResolvedAdData getResolveAdData() {

            // Resolved on first call and reused afterwards. If the call comes before the ad has
            // loaded, the resolver receives a null ad.
            if (mResolveAdData == null) {
                mResolveAdData = PangolinResolveUtil.resolveRewardAdInfo(mTTRewardVideoAd);
            }
            return mResolveAdData;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void show() {
            // Plays only after a successful load and at most once, because isAdLoad is cleared at
            // the end of every call that gets past this check.
            if (mTTRewardVideoAd == null || !isAdLoad) {
                return;
            }
            // The SDK needs a live Activity. If ActivityTracker has none, nothing is shown, yet
            // isAdLoad is still cleared below, so this ad can no longer be shown.
            WeakReference<Activity> activityWeakReference = ActivityTracker.getInstance().getTopActivityRef();
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                // Only download-type ads get the listener that reports download-finished and
                // installed events.
                if (mTTRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mTTRewardVideoAd.setDownloadListener(mDownloadListener);
                }
                // notifyCallShowAd runs before showRewardVideoAd, so the framework sees the show
                // request before the SDK's onAdShow display event.
                this.notifyCallShowAd();
                mTTRewardVideoAd.showRewardVideoAd(activityWeakReference.get());
            }
            isAdLoad = false;
        }

        @Override
        public long getExpiredTime() {
            // One hour: 60 * 60 * 1000 = 3,600,000 ms.
            return 60 * 60 * 1000L;
        }

        @Override
        public void setContentAd(TTRewardVideoAd contentAd) {

        }

        /**
         * @param placementId 广告位 id
         */
        private void loadRewardAd(String placementId) {
            // An ad size is required even for reward video because its width and height feed
            // setImageAcceptedSize.
            if (mAdSize == null) {
                AdError2 adError = new AdError2(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            // Screen size is cached in static holder fields. When either value is zero they are
            // refreshed from the top activity, and with no activity the width stays zero.
            if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                WeakReference<Activity> activityWeakReference = ActivityTracker.getInstance().getTopActivityRef();
                Activity topActivity = activityWeakReference != null ? activityWeakReference.get() : null;
                if (topActivity != null) {
                    TTAdManagerHolder.getDisplayMetrics(topActivity);
                }
            }
            // The express view width is the holder's pixel width converted to dip by px2dip, and
            // the height passed with it is 0.
            int width2dip = TTAdManagerHolder.px2dip(mContext, TTAdManagerHolder.widthPixels);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(width2dip, 0)
                    .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                    .setUserID("")
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build();

            // The listener is an inner, non-static class, so its callbacks write straight into
            // this instance's fields.
            mTTAdNative.loadRewardVideoAd(adSlot, new PangolinRewardVideoAdListener());

        }

        private class PangolinRewardVideoAdListener implements TTAdNative.RewardVideoAdListener {

            @Override
            public void onError(int code, String message) {
                // The SDK code is mapped to an AdError2, and the log message keeps the raw values:
                // code 40001 with message "x" gives "pl:40001:x".
                AdError2 adError = TTAdManagerHolder.getErrorCode(code, message);
                fail(adError, "pl:" + code + ":" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mTTRewardVideoAd = ad;
                // The interaction listener is attached before succeed, so display, click, close
                // and reward events after show() reach the framework.
                mTTRewardVideoAd.setRewardAdInteractionListener(new PangolinRewardVideoAdInteractionListener());
                // isAdLoad is set before succeed, so isAdLoaded() is already true when the
                // framework reacts to the success.
                isAdLoad = true;
                succeed(ad);
            }

            @Override
            public void onRewardVideoCached() {
            }
        }

        private class PangolinRewardVideoAdInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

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

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // The verify flag, amount and error fields are ignored: every verify callback
                // notifies a reward carrying an EmptyPlaceholder.
                notifyRewarded(new EmptyPlaceholder());
            }

            @Override
            public void onSkippedVideo() {
            }
        }

        /**
         * Shared by every show() of this instance. Unlike the splash version, it keeps no flags,
         * so repeated SDK callbacks are reported again each time.
         */
        private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {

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
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the app name is forwarded; the byte counts and file name are dropped.
                PangolinStaticRewardAd.super.onDownloadFailed(appName);

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                PangolinStaticRewardAd.super.onInstalled(appName);
                if (mBaseAdParameter != null) {

                    // The install time is stamped with elapsedRealtime (milliseconds since boot)
                    // on mBaseAdParameter before that same object is handed to the event builder
                    // with the install tracking id.
                    mBaseAdParameter.installTime = SystemClock.elapsedRealtime();
                    AdEventReporter.report(
                            new AdEventBuilder().setEvent(mBaseAdParameter
                                    , mBaseAdParameter.getInstallTrackingId()
                                    , DownloadStatus.INSTALLED
                            )
                    );

                }

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                PangolinStaticRewardAd.super.onDownloadFinished(appName);
                if (mBaseAdParameter != null) {

                    // The finish time is stamped on the same parameter object before the DONE
                    // event is reported with the done tracking id.
                    mBaseAdParameter.finishTime = SystemClock.elapsedRealtime();

                    AdEventReporter.report(
                            new AdEventBuilder().setEvent(mBaseAdParameter
                                    , mBaseAdParameter.getDoneTrackingId()
                                    , DownloadStatus.DONE
                            )
                    );

                }
            }
        };
    }
}
