/*
 * Adapts the openadsdk's banner express ads to the mediation framework's native-ad interface.
 * loadAd creates a loader, and its onHulkAdLoad checks the app key, SDK initialisation, the
 * current activity and the placement id, failing at the first gap. loadBannerExpressAd then builds
 * an AdSlot for one ad, attaches interaction callbacks to the first returned ad and calls
 * render(). A load counts as successful only on onRenderSuccess, after which the rendered view is
 * handed to the wrapper ad. The wrapper's onPrepare places that view into the host container, and
 * the wrapper is also the target of click, show, dislike and download callbacks.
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

import app.card.AdType;
import app.card.AdStyle;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.NativeAdRequestParams;
import app.card.NativeAdParams;
import app.card.NativeViewHolder;
import app.card.ActivityTracker;
import app.card.AdError;
import app.card.ErrorCode;
import app.card.AdEventBuilder;
import app.card.AdEventType;
import app.card.AdEventDispatcher;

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

public class PangolinBannerExpressAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {

    private static final String TAG = "Hulk.PangolinBannerExpressAd";
    private static final boolean DEBUG = false;

    /**
     * Holds only the loader from the most recent loadAd call; destroy releases that one.
     */
    private PangoLinBannerExpressLoader mPangoLinBannerExpressLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        // The static flag guards against initialising the SDK again when several adapters or loads
        // start up.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        if (mPangoLinBannerExpressLoader != null) {
            mPangoLinBannerExpressLoader.destroy();
        }
    }

    /**
     * Support depends only on whether the SDK class can be loaded; any Throwable, such as a
     * missing class or a linkage error, is swallowed and reported as unsupported.
     */
    @Override
    public boolean isSupport() {
        try {
            Class<?> clz = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (clz != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
        mPangoLinBannerExpressLoader = new PangoLinBannerExpressLoader(context, adParams, requestParams);
        mPangoLinBannerExpressLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        return "plbe";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    /**
     * Runs one ad request and owns the wrapper built for its result, so the SDK listeners can
     * reach the wrapper through mPangoLinExStaticNativeAd.
     */
    static class PangoLinBannerExpressLoader extends BaseAdLoader<TTNativeExpressAd> {
        private Context mContext;
        private TTAdNative mTTAdNative;
        private PangoLinExStaticNativeAd mPangoLinExStaticNativeAd;

        public PangoLinBannerExpressLoader(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
            super(context, adParams, requestParams);
            mContext = context;
        }

        /**
         * The checks run in a fixed order, and each failure calls fail with an AdError and returns
         * before any SDK request. An empty app key and a missing activity both report
         * AD_SDK_NOT_INIT.
         */
        @Override
        public void onHulkAdLoad() {
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                AdError error = new AdError(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(error, error.errorMessage);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // With no current activity the SDK native object cannot be created, so the load fails.
            final WeakReference<Activity> activityWeakReference = ActivityTracker.getInstance().getCurrentActivity();
            if (activityWeakReference == null || activityWeakReference.get() == null) {
                AdError error = new AdError(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(error, error.errorMessage);
                return;
            }
            mTTAdNative = TTAdManagerHolder.get().createAdNative(activityWeakReference.get());
            // The placement id is checked only after the native loader has been created, so an
            // empty id still costs a createAdNative call before failing.
            if (TextUtils.isEmpty(placementId)) {
                AdError error = new AdError(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(error, error.errorMessage);
                return;
            }
            loadBannerExpressAd(placementId);
        }

        /**
         * The wrapper is kept in a field as well as returned, because the click, show and render
         * callbacks set up in loadBannerExpressAd forward to it.
         */
        @Override
        public BaseNativeAd<TTNativeExpressAd> onHulkAdSucceed(final TTNativeExpressAd ttNativeExpressAd) {
            mPangoLinExStaticNativeAd = new PangoLinExStaticNativeAd(mContext, this, ttNativeExpressAd, mAdRefresh);
            return mPangoLinExStaticNativeAd;
        }

        /**
         * Releases the SDK ad through the wrapper created in onHulkAdSucceed.
         */
        @Override
        public void onHulkAdDestroy() {
            mPangoLinExStaticNativeAd.onDestroy();
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }

        private void loadBannerExpressAd(String slotId) {
            // An absent size object fails the load as ADSIZE_EMPTY before mAdWidth or mAdHeight
            // are read.
            if (mAdSize == null) {
                AdError error = new AdError(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message);
                fail(error, error.errorMessage);
                return;
            }
            int width = mAdWidth;
            int height = mAdHeight;
            // A width of zero means "fill the screen": the cached screen width in pixels is
            // refreshed if either cached dimension is zero, then converted to dp. The height is
            // never substituted and goes to the SDK as given.
            if (mAdWidth == 0) {
                if (TTAdManagerHolder.widthPixels == 0 || TTAdManagerHolder.heightPixels == 0) {
                    TTAdManagerHolder.getDisplayMetrics(mContext);
                }
                width = TTAdManagerHolder.px2dip(mContext, TTAdManagerHolder.widthPixels);
            }

            // The margin is taken from the width only. For example, width 360 and mAdMargin 16
            // request an express view of 344 by mAdHeight dp. The image size is fixed at 640 by
            // 320 whatever the requested view size.
            AdSlot mAdSlot = new AdSlot.Builder()
                    .setCodeId(slotId) //广告位id
                    .setAdCount(1)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setExpressViewAcceptedSize(width - mAdMargin, height) //期望模板广告view的size,单位dp
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadBannerExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    // SDK codes are mapped through getErrorCode, and the message keeps the raw
                    // values. For example, code 20001 with message "no ad" becomes "pl:20001:no
                    // ad".
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code + ":" + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null list, an empty list and a null first element are all reported as
                    // NETWORK_NO_FILL.
                    if (ads == null || ads.size() == 0) {
                        AdError error = new AdError(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(error, error.errorMessage);
                        return;
                    }
                    // Only the first ad is used, which matches the count of one requested in the
                    // slot.
                    TTNativeExpressAd mTTExpressAd = ads.get(0);
                    if (mTTExpressAd == null) {
                        AdError error = new AdError(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(error, error.errorMessage);
                        return;
                    }
                    // The listener must be attached before render() so that the render result
                    // callbacks have a receiver.
                    mTTExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            // Clicks and shows are forwarded only once the wrapper exists; events
                            // arriving earlier are dropped.
                            if (mPangoLinExStaticNativeAd != null) {
                                mPangoLinExStaticNativeAd.notifyAdClicked();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (mPangoLinExStaticNativeAd != null) {
                                mPangoLinExStaticNativeAd.notifyAdImpressed();
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A render failure fails the whole load, using the same error mapping
                            // and message format as a load error.
                            fail(TTAdManagerHolder.getErrorCode(code, msg), "pl:" + code + ":" + msg);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // The loaded ad is reported only after it has rendered. The rendered
                            // view goes to the wrapper after succeed, and only if a wrapper exists
                            // by then.
                            succeed(mTTExpressAd);
                            if (mPangoLinExStaticNativeAd != null) {
                                mPangoLinExStaticNativeAd.setBannerView(view);
                            }
                        }
                    });
                    mTTExpressAd.render();
                }
            });
        }

        /**
         * Wraps one rendered express ad: it keeps the banner view and the refresh interval,
         * attaches the view on prepare and forwards SDK download events to the base ad.
         */
        static class PangoLinExStaticNativeAd extends BaseNativeAd<TTNativeExpressAd> {

            /**
             * Refresh interval in seconds; it is converted to milliseconds for the SDK in
             * onPrepare.
             */
            private int mAdRefresh;
            private View mBannerView;
            private TTNativeExpressAd mTTNativeExpressAd;

            public PangoLinExStaticNativeAd(Context context, BaseAdLoader<TTNativeExpressAd> loader, TTNativeExpressAd ad, int adRefresh) {
                super(context, loader, ad);
                mTTNativeExpressAd = ad;
                mAdRefresh = adRefresh;
            }

            private void setBannerView(View view) {
                mBannerView = view;
            }

            /**
             * Detaches the banner from whatever parent holds it. onPrepare skips attaching while
             * the view still has a parent, so this must run before the ad can be shown in a new
             * container.
             */
            @Override
            public void setRemoveExpressAdParentView() {
                super.setRemoveExpressAdParentView();
                if (mBannerView != null) {
                    if (mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    }
                }
            }

            @Override
            public long getExpiredTime() {
                // The ad expires one hour after loading: 1 × 60 × 60 × 1000 = 3,600,000 ms.
                return 1 * 60 * 60 * 1000L;
            }

            @Override
            protected void onPrepare(final NativeViewHolder nativeStaticViewHolder, List<View> clickViewList) {
                // The show call is notified first, so it is counted even when one of the guards
                // below returns without attaching anything.
                notifyCallShowAd();
                if (mTTNativeExpressAd == null) return;
                if (nativeStaticViewHolder.container == null) return;
                if (mBannerView == null) {
                    return;
                }
                if (mBannerView.getParent() != null) return;
                // The container's first child is kept but hidden, and any second child is removed,
                // so the banner ends up beside a hidden first view.
                if (nativeStaticViewHolder.container.getChildAt(0) != null) {
                    nativeStaticViewHolder.container.getChildAt(0).setVisibility(View.GONE);
                }
                if (nativeStaticViewHolder.container.getChildAt(1) != null) {
                    nativeStaticViewHolder.container.removeViewAt(1);
                }
                nativeStaticViewHolder.container.removeView(mBannerView);
                // A gravity of 0 adds the view with the container's default layout. Gravity.TOP
                // gives top-centred placement; every other value, including Gravity.BOTTOM or
                // Gravity.LEFT, falls to bottom-centred.
                if (nativeStaticViewHolder.gravity == 0) {
                    nativeStaticViewHolder.container.addView(mBannerView);
                } else {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    switch (nativeStaticViewHolder.gravity) {
                        case Gravity.BOTTOM:
                        default:
                            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            break;
                        case Gravity.TOP:
                            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            break;
                    }
                    nativeStaticViewHolder.container.addView(mBannerView, lp);
                }
                // The interval is applied only when positive; for example, 30 seconds becomes
                // setSlideIntervalTime(30000), while 0 leaves the SDK setting untouched.
                if (mAdRefresh > 0) {
                    mTTNativeExpressAd.setSlideIntervalTime(mAdRefresh * 1000);
                }
                // The download listener is attached only for download-type ads, so the callbacks
                // below fire only for those.
                if (mTTNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mTTNativeExpressAd.setDownloadListener(mDownloadListener);
                }
                // The dislike callback needs a live activity; without one the ad shows with no
                // dislike handling.
                WeakReference<Activity> activityWeakReference = ActivityTracker.getInstance().getCurrentActivity();
                if (activityWeakReference != null && activityWeakReference.get() != null) {
                    mTTNativeExpressAd.setDislikeCallback(activityWeakReference.get(), new TTAdDislike.DislikeInteractionCallback() {

                        @Override
                        public void onSelected(int position, String value) {
                            // Choosing a dislike reason hides the whole container, removes the
                            // banner and reports the ad as dismissed. The removal is wrapped in a
                            // try so that the dismissal is still reported if it throws.
                            nativeStaticViewHolder.container.setVisibility(View.GONE);
                            try {
                                if (mBannerView != null) {
                                    nativeStaticViewHolder.container.removeView(mBannerView);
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


            @Override
            protected void onDestroy() {
                // Releases the SDK ad object; the wrapper has no other resources to free.
                if (mTTNativeExpressAd != null) {
                    mTTNativeExpressAd.destroy();
                }
            }

            /**
             * Forwards only failed, finished and installed events to the base ad. The flags make
             * finished and installed report at most once for this wrapper, even if the SDK repeats
             * the callback.
             */
            private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
                boolean isDownloadFinish = false, isInstall = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    // Failures have no flag, so every repeated failure callback is forwarded.
                    PangoLinExStaticNativeAd.super.onDownloadFailed(appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (isDownloadFinish) return;
                    isDownloadFinish = true;
                    PangoLinExStaticNativeAd.super.onDownloadFinished(appName);
                    // When ad parameters exist, the finish time is stamped with elapsedRealtime
                    // and a DONE event is sent under the download tracking id.
                    if (mBaseAdParameter != null) {
                        mBaseAdParameter.downloadFinishedTime = SystemClock.elapsedRealtime();
                        AdEventDispatcher.dispatch(new AdEventBuilder().build(mBaseAdParameter, mBaseAdParameter.getDownloadTrackingId(), AdEventType.DONE));
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (isInstall) return;
                    isInstall = true;
                    PangoLinExStaticNativeAd.super.onInstalled(appName);
                    // When ad parameters exist, the install time is stamped in the same way and an
                    // INSTALLED event is sent under the install tracking id.
                    if (mBaseAdParameter != null) {
                        mBaseAdParameter.installedTime = SystemClock.elapsedRealtime();
                        AdEventDispatcher.dispatch(new AdEventBuilder().build(mBaseAdParameter, mBaseAdParameter.getInstallTrackingId(), AdEventType.INSTALLED));
                    }
                }
            };

            @Override
            public void showDislikeDialog() {
            }

            @Override
            public void setContentNative(TTNativeExpressAd ad) {
                // A null ad leaves the content untouched. Otherwise the builder describes this ad
                // as a renderable, closeable, visible image ad that the framework's own views do
                // not make clickable; clicks come from the SDK view instead.
                if (ad == null) return;
                new BaseNativeAd.Builder(this, mBaseAdParameter)
                        .setCanRender(true)
                        .setAdType(AdType.AD_TYPE_IMAGE)
                        .setClickable(false)
                        .setCloseable(true)
                        .setVisible(true)
                        .build();
            }
        }
    }
}
