/*
 * Connects the SDK's splash ads to the mediation framework through BaseCustomNetWork. loadAd
 * creates a PangolinStaticSplashAd whose onHulkAdLoad checks the app key, SDK init and placement
 * id, then calls loadSplashAd. That method sizes the request to the cached screen pixels and uses
 * a 3000 ms timeout when none is set. The load listener turns timeouts and errors into fail calls,
 * and stores the ad and calls succeed on success. show(ViewGroup) puts the splash view into the
 * caller's container and forwards click, show, skip and time-over callbacks; a skip suppresses the
 * later time-over, and the download listener reports install and finish at most once.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.card.AdError2;
import card.AdEventBuilder;
import card.AdEventReporter;
import app.card.AdStyle;
import app.card.BaseSplashAd;
import card.DownloadStatus;
import app.card.ErrorCode;
import card.ResolvedAdData;
import card.ScreenType;
import app.card.SplashAdParams;
import app.card.SplashAdRequestParams;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

/**
 * 开屏对应的  PangolinSDK 制定的 SplashAdNetworks
 */
public class PangolinSplashAd extends BaseCustomNetWork<SplashAdParams, SplashAdRequestParams> {
    private static final String TAG = "Hulk.PangolinSplashAd";
    private static final boolean DEBUG = false;

    private PangolinStaticSplashAd mPangolinStaticSplashAd;

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs only while the holder's shared static init flag is false, so this adapter and the
        // reward adapter do not both initialize the SDK.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        if (mPangolinStaticSplashAd != null) {
            mPangolinStaticSplashAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Reports only whether the SDK class can be loaded; any Throwable from the lookup,
            // including linkage errors, gives false.
            Class clz = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return clz != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void loadAd(Context context, SplashAdParams adParams, SplashAdRequestParams needDownloadParams) {
        // The field is replaced on each load, so destroy() reaches only the latest instance.
        mPangolinStaticSplashAd = new PangolinStaticSplashAd(context, adParams, needDownloadParams);
        mPangolinStaticSplashAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "pls";
    }

    /**
     * 配置使用的SDK的 tag
     */
    @Override
    public String getSourceTag() {
        return "pl";
    }

    static class PangolinStaticSplashAd extends BaseSplashAd<TTSplashAd> {

        /**
         * Default load timeout in milliseconds, used when the request params give no positive
         * mTimeout.
         */
        private static final int AD_TIMEOUT = 3000;
        private boolean isAdLoad = false;
        /**
         * Set by onAdSkip and never reset, so once the user skips, this instance never reports
         * time-over.
         */
        private boolean isAdSkip = false;
        private TTAdNative mTTAdNative;
        private TTSplashAd ttSplashAd;

        public PangolinStaticSplashAd(Context mContext, SplashAdParams splashAdParams, SplashAdRequestParams needDownloadParams) {
            super(mContext, splashAdParams, needDownloadParams);
            this.mContext = mContext;
        }

        /**
         * 设置Toutiao ADStyle  表示是横竖版开屏
         */
        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_SPLASH;
        }

        @Override
        public void onHulkAdLoad() {

            // An empty app key fails the request with AD_SDK_NOT_INIT before the SDK is
            // initialized or any native engine is created.
            String appKey = TTAdManagerHolder.getAppKey(mContext);
            if (TextUtils.isEmpty(appKey)) {
                AdError2 adError = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.message);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }

            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }

            // Cleared so a new request reports not loaded until onSplashAdLoad sets it again.
            isAdLoad = false;
            loadSplashAd(mPlacementId);

        }

        @Override
        public boolean onHulkAdError(AdError2 adError) {
            return false;
        }

        @Override
        public BaseSplashAd<TTSplashAd> onHulkAdSucceed(TTSplashAd data) {
            // The listener assigns ttSplashAd before calling succeed, so this method only needs to
            // return the wrapper.
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void show(ViewGroup viewGroup) {
            // Needs a finished load and a container. Unlike the reward ad, isAdLoad is not cleared
            // here, so later calls attach the splash view again.
            if (!isAdLoad) {
                return;
            }
            if (viewGroup == null) {
                return;
            }
            // The show request is announced before the view is attached, so it comes before the
            // SDK's onAdShow display event.
            this.notifyCallShowAd();
            View mSplashView = ttSplashAd.getSplashView();
            // The container is emptied first so the splash view is its only child.
            viewGroup.removeAllViews();
            viewGroup.addView(mSplashView);
            if (ttSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttSplashAd.setDownloadListener(mDownloadListener); // 注册下载监听器
            }
            // A new interaction listener is registered on each show, replacing the earlier one.
            ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    notifyAdClicked();
                }

                @Override
                public void onAdShow(View view, int type) {
                    notifyAdDisplayed();
                }

                @Override
                public void onAdSkip() {
                    Log.d(TAG, "onAdSkip");
                    // The flag is set before notifyAdSkip, so an onAdTimeOver that arrives after a
                    // skip returns early and the framework gets only the skip.
                    isAdSkip = true;
                    notifyAdSkip();
                }

                @Override
                public void onAdTimeOver() {
                    if (isAdSkip) {
                        return;
                    }
                    notifyAdTimeOver();
                }
            });
        }

        @Override
        public long getExpiredTime() {
            // Three hours: 3 * 60 * 60 * 1000 = 10,800,000 ms, three times the reward ad's
            // lifetime.
            return 3 * 60 * 60 * 1000L;
        }

        @Override
        public boolean isAllowAddCache() {
            return true;
        }

        @Override
        public void onHulkAdDestroy() {
            // Drops the SDK references; a later getResolveAdData that has no cached value passes
            // null to the resolver.
            mTTAdNative = null;
            ttSplashAd = null;
        }

        @Override
        public void setContentAd(TTSplashAd contentAd) {

        }

        @Override
        public ResolvedAdData getResolveAdData() {
            // Computed on first call from ttSplashAd and reused afterwards.
            if (mResolveAdData == null) {
                mResolveAdData = PangolinResolveUtil.resolveSplashAdInfo(ttSplashAd);
            }
            return mResolveAdData;
        }

        /**
         * @param placementId adUnitId
         */
        private void loadSplashAd(String placementId) {
            // The first refresh of the cached screen size reads the display metrics through the
            // request context.
            if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                TTAdManagerHolder.getDisplayMetrics(mContext);
            }

            if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                // Fallback when metrics are still zero: width and height both get the same
                // TYPE_FULL_SCREEN pixel value. Because they are static holder fields, later
                // requests from either adapter use this value too.
                TTAdManagerHolder.widthPixels = ScreenType.TYPE_FULL_SCREEN.getPixels();
                TTAdManagerHolder.heightPixels = ScreenType.TYPE_FULL_SCREEN.getPixels();
            }


            // For example, an mTimeout of 0 or -1 becomes 3000, and that value is passed to
            // loadSplashAd below.
            if (mTimeout <= 0) {
                mTimeout = AD_TIMEOUT;
            }

            // Deep-link support comes from the base class field isSupportDeepLink, whereas the
            // reward request always sets it to true.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(TTAdManagerHolder.widthPixels, TTAdManagerHolder.heightPixels)
                    .build();

            mTTAdNative.loadSplashAd(adSlot, new PangolinSplashAdListener(), mTimeout);

        }


        private class PangolinSplashAdListener implements TTAdNative.SplashAdListener {

            @Override
            public void onTimeout() {
                // The SDK's own load timeout is reported as NETWORK_TIMEOUT, with the error's
                // message used as the log text.
                AdError2 adError = new AdError2(ErrorCode.NETWORK_TIMEOUT.code, ErrorCode.NETWORK_TIMEOUT.message);
                fail(adError, adError.message);
            }

            @Override
            public void onError(int code, String message) {
                AdError2 adError = TTAdManagerHolder.getErrorCode(code, message);
                fail(adError, "pl:" + code + ":" + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // The outer-class qualifier is needed because the parameter has the same name as
                // the field.
                PangolinStaticSplashAd.this.ttSplashAd = ttSplashAd;
                isAdLoad = true;
                succeed(ttSplashAd);
            }
        }

        private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {

            // These flags belong to the single listener object of this ad, so installed and
            // download-finished are each reported at most once per ad, however often show()
            // registers the listener.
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
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                // Failures are not deduplicated like install and finish; every failure callback
                // reaches the base class.
                PangolinStaticSplashAd.super.onDownloadFailed(appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (isInstall) {
                    return;
                }
                isInstall = true;
                PangolinStaticSplashAd.super.onInstalled(appName);
                if (mBaseAdParameter != null) {

                    // The install time is stamped on mBaseAdParameter before that object is passed
                    // to the event builder with the install tracking id.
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

                if (isDownloadFinish) {
                    return;
                }
                isDownloadFinish = true;
                PangolinStaticSplashAd.super.onDownloadFinished(appName);
                if (mBaseAdParameter != null) {

                    // The finish time is stamped on the parameter object before the DONE event is
                    // built with the done tracking id.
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
