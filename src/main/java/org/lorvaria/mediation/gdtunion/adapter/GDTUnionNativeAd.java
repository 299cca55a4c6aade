/*
 * Connects one native ad SDK to the mediation framework. GDTUnionNativeAd is the network entry
 * point: it creates a GDTUnionNativeAdLoaer for each loadAd call. That loader asks NativeUnifiedAD
 * for a configured number of ads and passes the results, or an error, back through the inherited
 * BaseAdLoader hooks. Each returned NativeUnifiedADData is wrapped in a GDTUnionStaticNativeAd.
 * That wrapper fills the shared ad fields, binds the SDK data to the host's NativeViewHolder on
 * the main thread, and relays exposure and click events. onDestroy releases the SDK data and
 * clears the images that were loaded.
 */
package org.lorvaria.mediation.gdtunion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mediation.AdActionType;
import mediation.AdCountManager;
import mediation.AdLoadError;
import app.card.AdStyle;
import mediation.AdType;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.ErrorCode;
import app.card.ImageLoader;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeConfigManager;
import app.card.NativeViewHolder;
import app.card.NativeViewType;
import mediation.ResolveAdData;
import mediation.VideoConfigManager;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.gdtunion.uitls.GDTHelper;

public class GDTUnionNativeAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {
    private static final String TAG = "Hulk.GDTUnionNativeAd";
    private static final boolean DEBUG = false;
    /**
     * Holds the loader from the latest loadAd call. destroy only reaches that one, and does
     * nothing if loadAd was never called.
     */
    private GDTUnionNativeAdLoaer mGDTUnionNativeAdLoaer;

    @Override
    public void init(Context context) {
        super.init(context);
        // GDTHelper.init runs after the base init, so the SDK helper is ready before any loadAd
        // call reaches loadNativeAd.
        GDTHelper.init(context);
    }

    @Override
    public void destroy() {
        if (mGDTUnionNativeAdLoaer != null) {
            mGDTUnionNativeAdLoaer.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Reports support only when the SDK's NativeUnifiedAD class can be loaded. Any Throwable,
        // such as ClassNotFoundException or a linkage error, is swallowed and gives false.
        try {
            Class<?> clazz = Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD");
            return clazz != null;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeAdParams customParams, NativeAdRequestParams localExtra) {
        // Each call builds a fresh loader with the request's params and replaces the field, so
        // destroy targets the most recent request.
        mGDTUnionNativeAdLoaer = new GDTUnionNativeAdLoaer(context, customParams, localExtra);
        mGDTUnionNativeAdLoaer.load();
    }

    @Override
    public String getSourceParseTag() {
        return "txn";
    }

    @Override
    public String getSourceTag() {
        return "tx";
    }

    /**
     * Loads native ads for one request. The placement and position ids, the ad count and the
     * shared ad parameters come from the BaseAdLoader fields set in its constructor.
     */
    static class GDTUnionNativeAdLoaer extends BaseAdLoader<NativeUnifiedADData> {
        private Context mContext;
        private NativeUnifiedAD mAdManager;

        public GDTUnionNativeAdLoaer(Context context, NativeAdParams mAdParams, NativeAdRequestParams mAdRequestParams) {
            super(context, mAdParams, mAdRequestParams);
            this.mContext = context;
        }

        @Override
        public void onHulkAdLoad() {
            // An empty or null placementId fails at once with PLACEMENTID_EMPTY, without creating
            // any SDK object.
            if (TextUtils.isEmpty(placementId)) {
                AdLoadError errorCode = new AdLoadError(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(errorCode, errorCode.message);
            } else {
                loadNativeAd(placementId);
            }
        }

        @Override
        public BaseNativeAd<NativeUnifiedADData> onHulkAdSucceed(NativeUnifiedADData nativeUnifiedADData) {
            // Called with one SDK data item at a time. It wraps the item in the adapter's ad type,
            // sharing this loader and its context.
            return new GDTUnionStaticNativeAd(mContext, this, nativeUnifiedADData);
        }

        @Override
        public void onHulkAdDestroy() {
            // Dropping both references lets the SDK manager and its listener be collected after
            // destroy.
            mAdManager = null;
            nativeADUnifiedListener = null;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        private void loadNativeAd(String gdtPosId) {
            // checkInit runs before the NativeUnifiedAD constructor so the SDK is initialised even
            // if init was skipped for this context.
            GDTHelper.checkInit(mContext);
            mAdManager = new NativeUnifiedAD(mContext, gdtPosId, nativeADUnifiedListener);
            // The number of ads requested comes from AdCountManager, keyed by the position id, and
            // is stored in the inherited mAdCount before loadData uses it.
            mAdCount = AdCountManager.getInstance(mContext).getAdCount(mAdPositionId);
            // The two policy calls must come before loadData so that they apply to this request.
            mAdManager.setVideoPlayPolicy(1);
            mAdManager.setVideoADContainerRender(1);
            mAdManager.loadData(mAdCount);
        }

        /**
         * Receives the result of loadData. Every outcome ends in exactly one call to fail or
         * succeedList.
         */
        NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADDatas) {
                // A null or empty list is treated as no fill, the same as the network returning
                // nothing.
                if (nativeUnifiedADDatas == null || nativeUnifiedADDatas.size() <= 0) {
                    AdLoadError errorCode = new AdLoadError(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                    fail(errorCode, errorCode.message);
                } else {
                    // pattern type 2 is a native video ad
                    AdType mAdType = nativeUnifiedADDatas.get(0).getAdPatternType() == 2 ?
                            AdType.AD_TYPE_VIDEO : AdType.AD_TYPE_IMAGE;
                    // Only the first item's pattern type sets adType for the whole batch, and only
                    // when the shared parameter object exists.
                    if (mLoadAdBase != null) {
                        mLoadAdBase.adType = mAdType;
                    }
                    succeedList(nativeUnifiedADDatas);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The SDK error is mapped to a framework code, and the raw values are kept in the
                // message. For example, code 1234 with message "no ad" gives "tx:1234:no ad".
                AdLoadError errorCode = GDTHelper.getErrorCode(adError);
                fail(errorCode, "tx:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
            }
        };

        @Override
        public boolean onHulkAdError(AdLoadError adError) {
            return false;
        }

        /**
         * Wraps one NativeUnifiedADData. It exposes its fields to the framework and renders it
         * into the host's views.
         */
        static class GDTUnionStaticNativeAd extends BaseNativeAd<NativeUnifiedADData> {
            private ImageView mAdIconView;
            private ImageView mBannerView;
            /**
             * The PLAY_* values are only meaningful to getVideoOption, which turns them into SDK
             * auto-play settings.
             */
            private static final int PLAY_SOUND_MUTE = 0;
            private static final int PLAY_SOUND_NOT_MUTE = 1;
            private static final int PLAY_NETWORK_WIFI = 0;
            private static final int PLAY_NETWORK_ALWAYS = 1;
            private Context mContext;
            /**
             * A main-looper handler, so that onPrepare's view changes run on the UI thread
             * whatever thread calls it.
             */
            private Handler mHandler = new Handler(Looper.getMainLooper());
            private NativeUnifiedADData nativeUnifiedADData;

            @Override
            public void setContentNative(NativeUnifiedADData nativeAd) {
                if (nativeAd != null) {
                    // Falls back to image when the loader never set adType, for example when
                    // mLoadAdBase was null during loading.
                    AdType adType = mBaseAdParameter.adType != null ? mBaseAdParameter.adType : AdType.AD_TYPE_IMAGE;
                    // App ads map to the download action and all others to the browser action.
                    // canDownload stays false in both cases.
                    AdActionType actionType = !nativeAd.isAppAd() ? AdActionType.TYPE_BROWSER : AdActionType.TYPE_DOWNLOAD;
                    int ecpm = nativeAd.getECPM();
                    new Builder(this, mBaseAdParameter)
                            .setCanDownload(false)
                            .setClickable(true)
                            .setActionType(actionType)
                            .setEcpm(ecpm)
                            .setAdType(adType)
                            .setIconUrl(nativeAd.getIconUrl())
                            .setImageUrl(nativeAd.getImgUrl())
                            .setTitle(nativeAd.getTitle())
                            .setDesc(nativeAd.getDesc())
                            .build();
                }
            }

            @Override
            public ResolveAdData getResolveAdData() {
                // Parsed once and cached. Later calls return the same object even if
                // mBaseAdParameter changes.
                if (mResolveAdData == null) {
                    mResolveAdData = GDTHelper.parseGDTNativeInfo(nativeUnifiedADData, mBaseAdParameter);
                }
                return mResolveAdData;
            }

            @Override
            public void showDislikeDialog() {

            }

            public GDTUnionStaticNativeAd(Context context, BaseAdLoader<NativeUnifiedADData> baseAdLoader, NativeUnifiedADData nativeUnifiedADData) {
                super(context, baseAdLoader, nativeUnifiedADData);
                // A separate reference is kept because onPrepare, getResolveAdData and onDestroy
                // all use it, and onDestroy nulls it.
                this.nativeUnifiedADData = nativeUnifiedADData;
                // Video preloading starts only when the global video config enables it. Both cache
                // callbacks are ignored, so failing to preload does not affect showing the ad.
                if (VideoConfigManager.getInstance(context).isVideoPreloadEnabled()) {
                    this.nativeUnifiedADData.preloadVideo(new VideoPreloadListener() {
                        @Override
                        public void onVideoCached() {

                        }

                        @Override
                        public void onVideoCacheFailed(int i, String s) {

                        }

                    });
                }

                mContext = context;
            }

            @Override
            protected void onPrepare(final NativeViewHolder nativeStaticViewHolder, List<View> clickView) {
                // All binding is posted to the main thread. notifyCallShowAd fires before any null
                // check, so it is reported even when nothing gets bound.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    notifyCallShowAd();

                    if (nativeUnifiedADData != null) {
                        if (nativeUnifiedADData != null && nativeStaticViewHolder.adContainer != null) {
                            // The host must already have placed its ad layout as child 0 of
                            // adContainer. If it has no child, nothing is bound.
                            View view = nativeStaticViewHolder.adContainer.getChildAt(0);
                            if (view == null) {
                                return;
                            }
                            // Every child is removed and only child 0 is re-added inside a
                            // NativeAdContainer, because bindAdToView takes that container type.
                            // Any other children are dropped.
                            nativeStaticViewHolder.adContainer.removeAllViews();
                            NativeAdContainer container = new NativeAdContainer(mContext);
                            // The width always matches the parent. The height matches the parent
                            // only in full-screen mode, and wraps its content otherwise.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    nativeStaticViewHolder.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER;
                            container.setLayoutParams(layoutParams);
                            view.setTag("9002");
                            container.setTag("8002");
                            container.addView(view);
                            nativeStaticViewHolder.adContainer.addView(container);

                            // Clicks are registered on the views chosen by setCTAViews plus the
                            // host layout view itself.
                            List<View> clickableViews = new ArrayList<>();

                            // 交互统计控件
                            List<View> ctaViews = setCTAViews(nativeStaticViewHolder);
                            clickableViews.addAll(ctaViews);
                            clickableViews.add(view);

                            // The event listener is attached before bindAdToView, so it is in
                            // place once the view is bound.
                            setAdListener(nativeUnifiedADData);

                            nativeUnifiedADData.bindAdToView(mContext, container, null, clickableViews);

                            // The icon is loaded only for a non-empty URL. The view is remembered
                            // so that onDestroy can clear its image.
                            if (nativeStaticViewHolder.iconView != null) {
                                String url = getIconImageUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    mAdIconView = nativeStaticViewHolder.iconView;
                                    ImageLoader.loadImage(mContext, getIconImageUrl(),
                                            nativeStaticViewHolder.iconView);
                                }
                            }

                            // 外部控件
                            if (nativeStaticViewHolder.mediaContainer != null) {
                                // The media slot is emptied first, so repeated onPrepare calls do
                                // not stack media views.
                                nativeStaticViewHolder.mediaContainer.removeAllViews();
                                if (nativeUnifiedADData.getAdPatternType() == 2) {
                                    MediaView mediaView = new MediaView(mContext);
                                    mediaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            nativeStaticViewHolder.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
                                    mediaView.setTag("9004");
                                    nativeStaticViewHolder.mediaContainer.addView(mediaView);
                                    // Video always auto-plays whatever the network, and starts
                                    // muted unless the ad parameters ask for sound.
                                    int playNetwork = PLAY_NETWORK_ALWAYS;
                                    int playSound = PLAY_SOUND_MUTE;
                                    if (mBaseAdParameter != null) {
                                        playSound = mBaseAdParameter.soundOn ? PLAY_SOUND_NOT_MUTE : PLAY_SOUND_MUTE;
                                    }

                                    // isClick is false here, so getVideoOption always returns a
                                    // built option rather than null.
                                    VideoOption videoOption = getVideoOption(false, playNetwork, playSound);
                                    nativeUnifiedADData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                                        @Override
                                        public void onVideoInit() {

                                        }

                                        @Override
                                        public void onVideoLoading() {

                                        }

                                        @Override
                                        public void onVideoReady() {

                                        }

                                        @Override
                                        public void onVideoStart() {

                                        }

                                        @Override
                                        public void onVideoPause() {

                                        }

                                        @Override
                                        public void onVideoResume() {

                                        }

                                        @Override
                                        public void onVideoCompleted() {

                                        }

                                        @Override
                                        public void onVideoError(AdError adError) {

                                        }

                                        @Override
                                        public void onVideoStop() {

                                        }

                                        @Override
                                        public void onVideoClicked() {

                                        }

                                        @Override
                                        public void onVideoLoaded(int i) {

                                        }
                                    });
                                } else {
                                    // Non-video ads show the main image, fitted with FIT_CENTER,
                                    // in a new ImageView that onDestroy later clears.
                                    String imgUrl = getMainImageUrl();
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                nativeStaticViewHolder.fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                                        mBannerView = new ImageView(nativeStaticViewHolder.mediaContainer.getContext());
                                        mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        mBannerView.setLayoutParams(params);
                                        nativeStaticViewHolder.mediaContainer.addView(mBannerView);

                                        if (getMainImageUrl() != null) {
                                            ImageLoader.loadImage(mContext, getMainImageUrl(), mBannerView);
                                        }
                                    }
                                }
                            }

                            // Title and description are copied from the SDK data only when the
                            // view exists and the SDK string is non-null. Otherwise the view keeps
                            // its existing text.
                            if (nativeStaticViewHolder.titleView != null) {
                                String titleStr = nativeUnifiedADData.getTitle();
                                TextView titleView = nativeStaticViewHolder.titleView;
                                if (titleView != null && titleStr != null) {
                                    titleView.setText(titleStr);
                                }
                            }

                            if (nativeStaticViewHolder.descView != null) {
                                String descStr = nativeUnifiedADData.getDesc();
                                TextView textView = nativeStaticViewHolder.descView;
                                if (textView != null && descStr != null) {
                                    textView.setText(descStr);
                                }
                            }

                            if (nativeStaticViewHolder.actionView != null) {
                                // The action text reflects the app's status at bind time. It is
                                // not refreshed afterwards.
                                String actionStr = updateAdAction(nativeUnifiedADData);
                                TextView textView = nativeStaticViewHolder.actionView;
                                if (textView != null && actionStr != null) {
                                    textView.setText(actionStr);
                                }
                            }
                        }
                    }
                    }
                });
            }

            /**
             * Chooses which holder views count as clickable. When the ad is not under click
             * control, every present view from title to action view is used. Otherwise only the
             * configured NativeViewTypes are used.
             */
            private List<View> setCTAViews(NativeViewHolder nativeStaticViewHolder) {
                List<View> ctaViews = new ArrayList<>();

                // Package control applies to every package when the controlled-packages value is
                // empty. Otherwise it applies only when that value contains this ad's packageName.
                boolean controlGP = TextUtils.isEmpty(NativeConfigManager.getInstance(mContext).getControlledPackages()) || (mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getControlledPackages().contains(mBaseAdParameter.packageName));
                // Control needs all of the following: non-null parameters, an adTypeKey listed as
                // controlled, and a package match. If any is missing, the first branch returns
                // every present view.
                if (!(mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getControlledAdTypeKeys().contains(mBaseAdParameter.adTypeKey) && controlGP)) {
                    // 不控制
                    if (nativeStaticViewHolder.titleView != null) {
                        ctaViews.add(nativeStaticViewHolder.titleView);
                    }
                    if (nativeStaticViewHolder.descView != null) {
                        ctaViews.add(nativeStaticViewHolder.descView);
                    }
                    if (nativeStaticViewHolder.iconView != null) {
                        ctaViews.add(nativeStaticViewHolder.iconView);
                    }
                    if (nativeStaticViewHolder.mediaContainer != null) {
                        ctaViews.add(nativeStaticViewHolder.mediaContainer);
                    }
                    if (nativeStaticViewHolder.actionView != null) {
                        ctaViews.add(nativeStaticViewHolder.actionView);
                    }
                    return ctaViews;
                }

                // adContainer itself becomes clickable only when the config includes ALL, and only
                // if the holder has an adContainer.
                boolean xm_native = nativeStaticViewHolder.adContainer != null;
                if (xm_native) {
                    if (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ALL)) {
                        if (nativeStaticViewHolder.titleView != null) {
                            ctaViews.add(nativeStaticViewHolder.titleView);
                        }
                        if (nativeStaticViewHolder.descView != null) {
                            ctaViews.add(nativeStaticViewHolder.descView);
                        }
                        if (nativeStaticViewHolder.iconView != null) {
                            ctaViews.add(nativeStaticViewHolder.iconView);
                        }
                        if (nativeStaticViewHolder.mediaContainer != null) {
                            ctaViews.add(nativeStaticViewHolder.mediaContainer);
                        }
                        if (nativeStaticViewHolder.actionView != null) {
                            ctaViews.add(nativeStaticViewHolder.actionView);
                        }
                        if (nativeStaticViewHolder.adContainer != null) {
                            ctaViews.add(nativeStaticViewHolder.adContainer);
                        }
                    }
                }

                // Each type check adds its view independently. For example, a controlled ad
                // configured with MEDIA and ICON only gets mediaContainer and iconView, while
                // title, description and action stay unclickable.
                if (nativeStaticViewHolder.mediaContainer != null && NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.MEDIA)) {
                    ctaViews.add(nativeStaticViewHolder.mediaContainer);
                }
                if (nativeStaticViewHolder.iconView != null && NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ICON)) {
                    ctaViews.add(nativeStaticViewHolder.iconView);
                }
                if (nativeStaticViewHolder.titleView != null & NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.TITLE)) {
                    ctaViews.add(nativeStaticViewHolder.titleView);
                }
                if (nativeStaticViewHolder.descView != null & NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.DESC)) {
                    ctaViews.add(nativeStaticViewHolder.descView);
                }
                if (nativeStaticViewHolder.actionView != null & NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ACTION)) {
                    ctaViews.add(nativeStaticViewHolder.actionView);
                }
                return ctaViews;
            }

            /**
             * Returns null for clicks. Otherwise it maps PLAY_NETWORK_WIFI to auto-play policy 0
             * and PLAY_NETWORK_ALWAYS to 1. Any other value leaves the builder's default policy,
             * and likewise for unknown sound values.
             */
            public static VideoOption getVideoOption(boolean isClick, int playNetwork, int playSound) {
                if (isClick) return null;
                VideoOption.Builder builder = new VideoOption.Builder();
                if (playNetwork == PLAY_NETWORK_WIFI) {
                    builder.setAutoPlayPolicy(0);
                } else if (playNetwork == PLAY_NETWORK_ALWAYS) {
                    builder.setAutoPlayPolicy(1);
                }

                if (playSound == PLAY_SOUND_MUTE) {
                    builder.setAutoPlayMuted(true);
                } else if (playSound == PLAY_SOUND_NOT_MUTE) {
                    builder.setAutoPlayMuted(false);
                }

                // The cover image and progress bar are shown, while the detail page and user
                // controls are turned off for every non-click option.
                builder.setNeedCoverImage(true);

                builder.setNeedProgressBar(true);

                builder.setEnableDetailPage(false);

                builder.setEnableUserControl(false);

                return builder.build();
            }

            private void setAdListener(NativeUnifiedADData nativeUnifiedADData) {
                // Maps SDK events to framework notifications. Exposure and click go to the
                // impression and click callbacks, and a display error is reported as a failed
                // impression.
                nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        notifyAdImpressed();
                    }

                    @Override
                    public void onADClicked() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onADError(AdError adError) {
                        // Empty SDK messages are replaced by a fixed text and code 0 by -120. For
                        // example, code 0 with an empty message is reported as -120 with that
                        // text.
                        String errorMsg = !TextUtils.isEmpty(adError.getErrorMsg()) ? adError.getErrorMsg() : "GDT自渲染广告展示失败，失败原因未知";
                        int errorCode = adError.getErrorCode() != 0 ? adError.getErrorCode() : -120;
                        notifyAdImpressed(errorCode, errorMsg);
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
            }

            /**
             * Non-app ads, and app statuses not listed below, share the same label. Statuses 0, 1,
             * 2 and 8 share a second label. Status 4 shows progress, so a progress of 37 gives
             * "37%".
             */
            private String updateAdAction(NativeUnifiedADData ad) {
                if (!ad.isAppAd()) {
                    return "浏览";
                } else {
                    switch (ad.getAppStatus()) {
                        case 0:
                        case 1:
                        case 2:
                        case 8:
                            return "安装";
                        case 4:
                            return ad.getProgress() + "%";
                        default:
                            return "浏览";
                    }
                }
            }

            @Override
            protected void onDestroy() {
                // The SDK data is destroyed before its reference is cleared. Nulling these fields
                // makes a second onDestroy skip every release step.
                if (nativeUnifiedADData != null) {
                    nativeUnifiedADData.destroy();
                }
                nativeUnifiedADData = null;


                // Clears any image that ImageLoader put into the banner and icon views, so loads
                // still in progress do not fill views after destroy.
                if (mBannerView != null) {
                    ImageLoader.clearImage(mContext, mBannerView);
                }
                mBannerView = null;

                if (mAdIconView != null) {
                    ImageLoader.clearImage(mContext, mAdIconView);
                }
                mAdIconView = null;

            }
        }
    }
}
