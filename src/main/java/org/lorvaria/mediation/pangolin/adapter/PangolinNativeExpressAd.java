/*
 * Connects the host's native ad slot to the openadsdk express-ad API. The outer network class
 * reports whether the SDK class is present, makes sure TTAdManagerHolder is initialised, and on
 * loadAd creates a new loader and starts it. The loader validates the app key, placement id and ad
 * size, builds an AdSlot, requests express ads, and passes the result to succeedList or fail.
 * onHulkAdSucceed wraps an ad in PangoLinExStaticNativeAd. When prepared for a view holder, that
 * wrapper renders the SDK view, puts it into the container and forwards click, impression, video,
 * download, install and dislike events to its base class.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adcore.AdType;
import app.card.AdStyle;
import adcore.AdCountManager;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.NativeAdRequestParams;
import app.card.NativeAdParams;
import app.card.NativeViewHolder;
import app.card.ActivityTracker;
import adcore.AdError;
import app.card.ErrorCode;
import adcore.AdEventBuilder;
import adcore.AdEventDispatcher;
import adcore.AdEventType;
import adcore.ResolveAdData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

/**
 * Holds only the most recent loader, so destroy reaches the loader created by the last loadAd
 * call.
 */
public class PangolinNativeExpressAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {
    private static final String TAG = "Hulk.PangolinNativeExpressAd";
    private static final boolean DEBUG = false;
    private PangoLinBannerExpressLoader mPangoLinBannerExpressLoader;

    /**
     * The base class is initialised first. The SDK is then initialised only while the shared
     * TTAdManagerHolder.isPangolinInit flag is false, so repeated init calls do not re-initialise
     * it.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    /**
     * Does nothing if loadAd has never run, because the loader field is still null.
     */
    @Override
    public void destroy() {
        if (mPangoLinBannerExpressLoader != null) {
            mPangoLinBannerExpressLoader.destroy();
        }
    }

    /**
     * Probes for the SDK class by reflection. Any Throwable, such as ClassNotFoundException or a
     * linkage error, yields false, so the host can tell the SDK is not bundled without crashing.
     */
    @Override
    public boolean isSupport() {
        try {
            if (Class.forName("com.bytedance.sdk.openadsdk.TTAdNative") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Each request gets a fresh loader. The field keeps it so destroy can reach it later.
     */
    @Override
    public void loadAd(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
        mPangoLinBannerExpressLoader = new PangoLinBannerExpressLoader(context, adParams, requestParams);
        mPangoLinBannerExpressLoader.load();
    }

    /**
     * Constant tags returned unchanged on every call to identify this source to the base class.
     */
    @Override
    public String getSourceParseTag() {
        return "plne";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    /**
     * Loader that issues one express-ad request per load and produces wrappers for the returned
     * ads.
     */
    static class PangoLinBannerExpressLoader extends BaseAdLoader<TTNativeExpressAd> {
        private TTAdNative mTTAdNative;
        private PangoLinExStaticNativeAd mPangoLinExStaticNativeAd;
        /**
         * Context kept for the SDK calls in onHulkAdLoad and for constructing wrappers.
         */
        private Context mContext;


        public PangoLinBannerExpressLoader(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
            super(context, adParams, requestParams);
            this.mContext = context;
        }

        /**
         * Remembers the wrapper it creates, replacing any earlier one, so onHulkAdDestroy acts on
         * the last ad wrapped here.
         */
        @Override
        public BaseNativeAd<TTNativeExpressAd> onHulkAdSucceed(TTNativeExpressAd ad) {
            mPangoLinExStaticNativeAd = new PangoLinExStaticNativeAd(mContext, this, ad);
            return mPangoLinExStaticNativeAd;
        }

        /**
         * The wrapper field is set only in onHulkAdSucceed, so this relies on an ad having been
         * wrapped first.
         */
        @Override
        public void onHulkAdDestroy() {
            mPangoLinExStaticNativeAd.onDestroy();
        }

        /**
         * Checks run in a fixed order and each failure returns at once. A missing app key fails
         * with AD_SDK_NOT_INIT before any SDK call. An empty placement id fails with
         * PLACEMENTID_EMPTY. Only then does the request go out.
         */
        @Override
        public void onHulkAdLoad() {
            // 初始化错误
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                AdError adError = new AdError(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.message);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // mTTAdNative must exist before loadBannerExpressAd, which calls loadNativeExpressAd
            // on it.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            // id 为空
            if (TextUtils.isEmpty(placementId)) {
                AdError adError = new AdError(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            loadBannerExpressAd(placementId);
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        /**
         * The express view size requested is adWidth minus mAdMargin by adHeight. For example,
         * mAdWidth 360 with mAdMargin 16 asks for 344 by mAdHeight. The height is never
         * substituted, so a zero mAdHeight is passed as is.
         */
        private void loadBannerExpressAd(String codeId) {
            int adWidth = mAdWidth;
            int adHeight = mAdHeight;
            // A null mAdSize fails with ADSIZE_EMPTY before any width fallback or SDK request.
            if (mAdSize == null) {
                AdError adError = new AdError(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            // A zero width falls back to the screen width held by TTAdManagerHolder. Display
            // metrics are fetched only when either cached pixel size is still zero, then converted
            // with px2dip.
            if (mAdWidth == 0) {
                if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                    TTAdManagerHolder.getDisplayMetrics(mContext);
                }
                adWidth = TTAdManagerHolder.px2dip(mContext, TTAdManagerHolder.widthPixels);
            }
            // The count is looked up per mAdPositionId and stored in the inherited mAdCount field,
            // so the loader's state matches what was asked of the SDK.
            mAdCount = AdCountManager.getInstance(mContext).getAdCount(mAdPositionId);
            // The image size is fixed at 640 by 320, whatever express size is requested. The
            // deep-link flag is passed through unchanged.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(mAdCount)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setExpressViewAcceptedSize(adWidth - mAdMargin, adHeight)
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK code is mapped through getErrorCode, and the message gets a "pl:"
                    // prefix. For example, code 7 with "busy" reports "pl:7:busy".
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code + ":" + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list is reported as NETWORK_NO_FILL instead of a success
                    // with no ads.
                    if (ads == null || ads.size() == 0) {
                        AdError failError = new AdError(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(failError, failError.message);
                        return;
                    }
                    succeedList(ads);
                }
            });
        }

        /**
         * Returns false for every error without inspecting it.
         */
        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }

        /**
         * Wraps one SDK express ad and adapts its view and callbacks to BaseNativeAd.
         */
        static class PangoLinExStaticNativeAd extends BaseNativeAd<TTNativeExpressAd> {
            private TTNativeExpressAd mTTNativeExpressAd;

            public PangoLinExStaticNativeAd(Context context, BaseAdLoader<TTNativeExpressAd> nativeAdLoader, TTNativeExpressAd nativeObj) {
                super(context, nativeAdLoader, nativeObj);
                this.mTTNativeExpressAd = nativeObj;
            }

            @Override
            public ResolveAdData getResolveAdData() {
                // Resolved once and cached in mResolveAdData. Later calls return the same object
                // without consulting the SDK ad again.
                if (mResolveAdData == null) {
                    mResolveAdData = PangolinResolveUtil.resolveNativeExpressAdInfo(mTTNativeExpressAd);
                }
                return mResolveAdData;
            }

            @Override
            public long getExpiredTime() {
                // 60 * 60 * 1000 = 3,600,000 ms, so every ad expires one hour after the base
                // class's reference point.
                return 60 * 60 * 1000;
            }

            @Override
            public void showDislikeDialog() {

            }

            @Override
            public void setRemoveExpressAdParentView() {
                super.setRemoveExpressAdParentView();
                if (mTTNativeExpressAd != null && mTTNativeExpressAd.getExpressAdView().getParent() != null) {
                    ((ViewGroup) mTTNativeExpressAd.getExpressAdView().getParent()).removeView(mTTNativeExpressAd.getExpressAdView());
                }
            }

            @Override
            public void setContentNative(TTNativeExpressAd nativeExpressAd) {
                // Builder options are applied only when an ad object is given; null leaves the
                // wrapper unconfigured.
                if (nativeExpressAd != null) {
                    Builder builder = new Builder(this, mBaseAdParameter);
                    builder.setAutoRender(true).setAdType(AdType.AD_TYPE_IMAGE).setVideoInline(false).setSkipRender(true)
                            .setRequireImage(true)
                            .build();
                }
            }

            /**
             * Listeners are attached before render() so that show and click callbacks from this
             * render are not missed. Click and show become notifyAdClicked and notifyAdImpressed.
             * Render success and failure are ignored.
             */
            private void render() {
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        notifyAdImpressed();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                    }
                });
                // Forwards video start, continue, complete and load to the base class. Pause,
                // error, progress and retry events are dropped.
                mTTNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoAdStartPlay() {
                        PangoLinExStaticNativeAd.this.onVideoAdStartPlay();
                    }

                    @Override
                    public void onVideoAdContinuePlay() {
                        PangoLinExStaticNativeAd.this.onVideoAdContinuePlay();
                    }

                    @Override
                    public void onVideoAdPaused() {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        PangoLinExStaticNativeAd.this.onVideoAdComplete();
                    }

                    @Override
                    public void onVideoError(int what, int extra) {
                    }

                    @Override
                    public void onVideoLoad() {
                        PangoLinExStaticNativeAd.this.onVideoLoad();
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onClickRetry() {

                    }
                });
                mTTNativeExpressAd.render();
            }

            /**
             * The two flags belong to this wrapper and are never reset. Download-finished and
             * installed events are therefore reported at most once per ad, even if the SDK repeats
             * them.
             */
            private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
                boolean isDownloadFinish = false;
                boolean isInstall = false;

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
                    // Failures are not deduplicated; each one is forwarded to the base class.
                    PangoLinExStaticNativeAd.super.onDownloadFailed(appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    PangoLinExStaticNativeAd.super.onDownloadFinished(appName);
                    if (mBaseAdParameter != null) {
                        // The elapsedRealtime timestamp is unaffected by wall-clock changes. It is
                        // stored on the parameter object before the DONE event is built from it.
                        mBaseAdParameter.downloadFinishedTime = SystemClock.elapsedRealtime();
                        AdEventDispatcher.dispatch(new AdEventBuilder().withParams(mBaseAdParameter, mBaseAdParameter.getDownloadEventParams(), AdEventType.DONE));
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (isInstall) {
                        return;
                    }
                    isInstall = true;
                    PangoLinExStaticNativeAd.super.onInstalled(appName);
                    if (mBaseAdParameter != null) {
                        mBaseAdParameter.installedTime = SystemClock.elapsedRealtime();
                        // The install event is built from getEventParams rather than the
                        // download-specific parameters used for DONE.
                        AdEventDispatcher.dispatch(new AdEventBuilder().withParams(mBaseAdParameter, mBaseAdParameter.getEventParams(), AdEventType.INSTALLED));
                    }
                }
            };

            @Override
            protected void onPrepare(NativeViewHolder nativeStaticViewHolder, List<View> creativeViews) {
                // notifyCallShowAd fires before any check, so it is reported even when the ad is
                // null or never attached. A null container leaves the ad rendered but not shown.
                notifyCallShowAd();
                if (mTTNativeExpressAd != null) {
                    render();
                    if (nativeStaticViewHolder.container != null) {
                        // With no express view the method returns before attaching it or setting
                        // the download and dislike callbacks.
                        if (mTTNativeExpressAd.getExpressAdView() == null) {
                            return;
                        }
                        // Android throws if a view that already has a parent is added elsewhere,
                        // so the view is detached from any earlier container first.
                        if (mTTNativeExpressAd.getExpressAdView().getParent() != null) {
                            ((ViewGroup) mTTNativeExpressAd.getExpressAdView().getParent()).removeView(mTTNativeExpressAd.getExpressAdView());
                        }

                        if (mBaseAdParameter != null && mBaseAdParameter.slideInterval > 0) {
                            // slideInterval is in seconds and the SDK takes milliseconds. For
                            // example, 30 becomes 30000.
                            mTTNativeExpressAd.setSlideIntervalTime(mBaseAdParameter.slideInterval * 1000);
                        }
                        // The container's first child is hidden, not removed, while a second child
                        // is removed. A container holding a placeholder and an older view thus
                        // ends as the hidden placeholder plus the new express view.
                        if (nativeStaticViewHolder.container.getChildAt(0) != null) {
                            nativeStaticViewHolder.container.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (nativeStaticViewHolder.container.getChildAt(1) != null) {
                            nativeStaticViewHolder.container.removeViewAt(1);
                        }
                        // Removing the express view is a no-op when it is not a child of this
                        // container.
                        nativeStaticViewHolder.container.removeView(mTTNativeExpressAd.getExpressAdView());
                        // Wrap-content layout params with centre gravity keep the view at its own
                        // rendered size, centred within the container.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        nativeStaticViewHolder.container.addView(mTTNativeExpressAd.getExpressAdView(), params);
                        // The download listener is attached only for download-type interactions,
                        // so finish and install events come only from those ads.
                        if (mTTNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            mTTNativeExpressAd.setDownloadListener(mDownloadListener);
                        }
                        // The dislike callback needs an Activity. When the tracker has no live top
                        // activity, no dislike handling is registered for this showing.
                        WeakReference<Activity> topActivityRef = ActivityTracker.getInstance().getTopActivityRef();
                        if (topActivityRef != null && topActivityRef.get() != null) {
                            mTTNativeExpressAd.setDislikeCallback(topActivityRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value) {
                                    // The container is hidden before the view is removed. Any
                                    // removal exception is printed rather than thrown, so
                                    // notifyAdDismissed still runs.
                                    nativeStaticViewHolder.container.setVisibility(View.GONE);
                                    try {
                                        if (mTTNativeExpressAd.getExpressAdView() != null) {
                                            nativeStaticViewHolder.container.removeView(mTTNativeExpressAd.getExpressAdView());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    notifyAdDismissed();
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onRefuse() {
                                }
                            });
                        }
                    }
                }
            }

            @Override
            protected void onDestroy() {
                // The dislike callback is cleared against the current top activity, if any, before
                // the SDK ad is destroyed. The field is then nulled, so repeat calls do nothing
                // and the null checks elsewhere skip the destroyed ad.
                if (mTTNativeExpressAd != null) {
                    if (ActivityTracker.getInstance().getTopActivityRef() != null && ActivityTracker.getInstance().getTopActivityRef().get() != null) {
                        mTTNativeExpressAd.setDislikeCallback((Activity) ActivityTracker.getInstance().getTopActivityRef().get(), null);
                    }
                    mTTNativeExpressAd.destroy();
                    mTTNativeExpressAd = null;
                }
            }
        }
    }
}
