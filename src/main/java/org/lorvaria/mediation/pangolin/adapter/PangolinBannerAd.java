/*
 * Adapts the ad SDK's banner ad to the mediation framework's native-ad pipeline. loadAd creates a
 * PangoLinBannerLoader. The loader checks that an app key, SDK initialization, a top activity and
 * a placement id are present, then requests a banner sized from the inherited ad size.
 * onHulkAdSucceed wraps a loaded banner in a PangoLinStaticNativeAd, which maps its interaction
 * type to a click action and places the banner view into the view holder's container on prepare.
 * It also relays click, impression, dislike and download events to the base ad class. Load
 * failures are reported through fail with an AdError2.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import app.card.AdError2;
import app.card.AdEventBuilder;
import app.card.AdEventDispatcher;
import app.card.AdEventType;
import app.card.AdMediaType;
import app.card.AdStyle;
import app.card.ActivityTracker;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.ClickAction;
import app.card.ErrorCode;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeViewHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;

import java.lang.ref.WeakReference;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;

public class PangolinBannerAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {
    private static final String TAG = "Hulk.PangolinBannerAd";
    private static final boolean DEBUG = false;

    private PangoLinBannerLoader mPangoLinBannerLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        // Initializes the SDK once, guarded by the holder's shared flag; onHulkAdLoad repeats this
        // check so loading still works if init was skipped.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        // Does nothing when loadAd has never run.
        if (null != mPangoLinBannerLoader) {
            mPangoLinBannerLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Support depends on whether the SDK's TTAdNative class can be loaded; any Throwable, such
        // as a missing class, yields false.
        try {
            Class<?> adManagerHolderClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return null != adManagerHolderClass;
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public String getSourceParseTag() {
        return "plb";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    @Override
    public void loadAd(Context context, NativeAdParams nativeAdParams, NativeAdRequestParams extra) {
        // Each call builds a fresh loader and starts it at once; the field is overwritten, so
        // destroy reaches only the latest loader.
        mPangoLinBannerLoader = new PangoLinBannerLoader(context, nativeAdParams, extra);
        mPangoLinBannerLoader.load();
    }

    /**
     * Drives one banner request. onHulkAdLoad validates the prerequisites and calls loadBannerAd,
     * whose SDK callback ends in fail or succeed. onHulkAdSucceed wraps the delivered TTBannerAd.
     */
    static class PangoLinBannerLoader extends BaseAdLoader<TTBannerAd> {
        private TTAdNative mTTAdNative;
        private Context mContext;
        private PangoLinStaticNativeAd mStartAppStaticNativeAd;

        public PangoLinBannerLoader(Context context, NativeAdParams nativeAdParams, NativeAdRequestParams extra) {
            super(context, nativeAdParams, extra);
            this.mContext = context;
        }

        @Override
        public BaseNativeAd<TTBannerAd> onHulkAdSucceed(TTBannerAd ttBannerAd) {
            // The wrapper is kept in a field so onHulkAdDestroy can reach it later.
            mStartAppStaticNativeAd = new PangoLinStaticNativeAd(mContext, this, ttBannerAd);
            return mStartAppStaticNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            mStartAppStaticNativeAd.onDestroy();
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdLoad() {
            // An empty app key is treated as an uninitialized SDK and fails with AD_SDK_NOT_INIT
            // before anything else is tried.
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                AdError2 adError2 = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError2, adError2.message);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // The SDK ad-native object is created from the current top activity; with no live
            // activity the method returns and no request is made.
            final WeakReference<Activity> topActivityRef = ActivityTracker.getInstance().getTopActivityRef();
            if (topActivityRef == null || topActivityRef.get() == null) {
                return;
            }
            mTTAdNative = TTAdManagerHolder.get().createAdNative(topActivityRef.get());
            // placementId is an inherited field; an empty value fails with PLACEMENTID_EMPTY.
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError2 = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError2, adError2.message);
                return;
            }

            loadBannerAd(placementId);

        }

        @Override
        public boolean onHulkAdError(AdError2 errorCode) {
            return false;
        }


        private void loadBannerAd(String adPlaceId) {
            // The inherited mAdSize supplies the accepted image size, so a null size fails with
            // ADSIZE_EMPTY before any SDK call.
            if (mAdSize == null) {
                AdError2 adError2 = new AdError2(ErrorCode.ADSIZE_EMPTY.code, ErrorCode.ADSIZE_EMPTY.message);
                fail(adError2, adError2.message);
                return;
            }
            // The slot carries the placement id as its code id, the inherited deep-link flag, and
            // the ad size's width and height.
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adPlaceId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                    .build();
            mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The holder converts the SDK code and message to an AdError2, while the
                    // detail text joins them with a pl prefix; code 7 with message x gives pl:7:x.
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code + ":" + message);
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                    // A null banner in a success callback is reported as NETWORK_NO_FILL instead
                    // of being passed to succeed.
                    if (null == ttBannerAd) {
                        AdError2 adError2 = new AdError2(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError2, adError2.message);
                        return;
                    }
                    succeed(ttBannerAd);
                }
            });
        }


        static class PangoLinStaticNativeAd extends BaseNativeAd<TTBannerAd> {

            private TTBannerAd ttBannerAd;
            /**
             * The flags below make the finished and installed events fire once per wrapper, so
             * repeated callbacks after the first are ignored; every failure is forwarded.
             */
            private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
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
                    PangoLinStaticNativeAd.super.onDownloadFailed(appName);
                }

                boolean isInstall;
                @Override
                public void onInstalled(String fileName, String appName) {
                    if(isInstall) {
                        return;
                    }
                    isInstall = true;
                    PangoLinStaticNativeAd.super.onInstalled(appName);
                    if(mBaseAdParameter !=null) {
                        // The install time comes from elapsedRealtime, a monotonic clock since
                        // boot, and is stored on the parameter object before the event is built
                        // from it.
                        mBaseAdParameter.installTime = SystemClock.elapsedRealtime();
                        AdEventDispatcher.dispatch(new AdEventBuilder().build(mBaseAdParameter, mBaseAdParameter.getInstallTag(), AdEventType.INSTALLED));
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if(isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    PangoLinStaticNativeAd.super.onDownloadFinished(appName);
                    if(mBaseAdParameter !=null) {
                        // Download completion follows the same pattern: the time is recorded on
                        // the parameter, then a DONE event is dispatched with the download tag.
                        // Both steps are skipped when there is no parameter object.
                        mBaseAdParameter.downloadFinishTime = SystemClock.elapsedRealtime();
                        AdEventDispatcher.dispatch(new AdEventBuilder().build(mBaseAdParameter, mBaseAdParameter.getDownloadTag(), AdEventType.DONE));
                    }
                }

            };
            public PangoLinStaticNativeAd(Context context, BaseAdLoader<TTBannerAd> ttBannerAdBaseAdLoader, TTBannerAd ttBannerAd) {
                super(context, ttBannerAdBaseAdLoader, ttBannerAd);
                this.ttBannerAd = ttBannerAd;
            }

            @Override
            public void setContentNative(TTBannerAd nativeAd) {
                if (nativeAd == null) {
                    return;
                }
                ClickAction clickAction;
                // Interaction type 4 maps to download, 5 to dial, 2 and 3 to browser, and anything
                // else to other. Type 4 is also what makes onPrepare attach the download listener.
                switch (nativeAd.getInteractionType()) {
                    case 4:    // 下载广告
                        clickAction = ClickAction.TYPE_DOWNLOAD;
                        break;
                    case 5:    // 拨打电话
                        clickAction = ClickAction.TYPE_DIAL;
                        break;
                    case 2:
                    case 3:
                        clickAction = ClickAction.TYPE_BROWSER;
                        break;
                    default:
                        clickAction = ClickAction.TYPE_OTHER;
                        break;
                }
                // Declares this ad clickable, downloadable and an image without autoplay, using
                // the click action chosen above.
                new Builder(this, mBaseAdParameter)
                        .setClickable(true)
                        .setDownloadable(true)
                        .setClickAction(clickAction)
                        .setMediaType(AdMediaType.AD_TYPE_IMAGE)
                        .setAutoPlay(false)
                        .build();
            }

            @Override
            protected void onPrepare(NativeViewHolder viewHolder, List<View> clickAbleViews) {
                // The show call is reported before the null checks, so it counts even when no
                // banner view ends up attached.
                notifyCallShowAd();
                if (ttBannerAd == null || viewHolder.container == null) {
                    return;
                }
                View bannerView = ttBannerAd.getBannerView();
                if (bannerView == null) {
                    return;
                }
                if(mBaseAdParameter != null) {
                    int slideInterval = mBaseAdParameter.slideInterval;
                    if(slideInterval > 0) {
                        // slideInterval is in seconds and is converted to milliseconds, so 5
                        // becomes 5000; zero or negative values leave the rotation interval unset
                        // here.
                        ttBannerAd.setSlideIntervalTime(slideInterval * 1000);
                    }
                }
                // Clearing the container first leaves the banner as its only child, so repeated
                // prepares don't stack views.
                viewHolder.container.removeAllViews();
                viewHolder.container.addView(bannerView);
                if (ttBannerAd.getInteractionType() == 4) {
                    ttBannerAd.setDownloadListener(mDownloadListener);
                }
                //设置广告互动监听回调
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // SDK click and show callbacks are relayed as notifyAdClicked and
                        // notifyAdImpressed; the view and type arguments are ignored.
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        notifyAdImpressed();
                    }
                });

                // 设置Dislike的弹窗，需要时调用
                ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    // The icon's dislike callbacks do nothing; user choices are forwarded only
                    // through the dialog built in bindDislikeAction.
                    @Override
                    public void onSelected(int i, String s) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onRefuse() {
                    }
                });
            }

            @Override
            protected void onDestroy() {
            }

            @Override
            public void showDislikeDialog() {
                if (ttBannerAd != null) {
                    bindDislikeAction(ttBannerAd);
                }
            }

            private void bindDislikeAction(TTBannerAd ad) {
                // The dislike dialog needs a live top activity; without one the call returns and
                // no dialog is shown.
                final WeakReference<Activity> reference = ActivityTracker.getInstance().getTopActivityRef();
                if (reference == null || reference.get() == null) {
                    return;
                }

                // Selections go to dislikeSelected and cancellations to dislikeCancel; refusals
                // are ignored.
                TTAdDislike dislikeDialog = ad.getDislikeDialog(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        dislikeSelected(i, s);
                    }

                    @Override
                    public void onCancel() {
                        dislikeCancel();
                    }

                    @Override
                    public void onRefuse() {
                    }
                });
                if (dislikeDialog != null) {
                    dislikeDialog.showDislikeDialog();
                }
            }
            @Override
            public long getExpiredTime() {
                // Loaded banners are treated as valid for 3600000 ms, which is one hour.
                return 3600000L;
            }
        }
    }


}
