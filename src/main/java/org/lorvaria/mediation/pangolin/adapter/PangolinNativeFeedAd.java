/*
 * Adapts a feed-ad SDK to the mediation framework's native-ad contract. The outer network class
 * checks that the SDK is on the class path and initializes it once. On loadAd it creates a loader,
 * which builds an ad slot from the placement ID, the configured image size and a per-position ad
 * count, then requests feed ads. A successful response is tagged as video or image from the first
 * ad's image mode and passed to succeedList; onHulkAdSucceed wraps a single feed ad in a static
 * native ad. That wrapper binds the ad's content into the caller's view holder, registers
 * clickable views and SDK listeners, reports download and install events, and offers a dislike
 * dialog, resolved ad data and a one-hour expiry.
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
import android.widget.ImageView;
import android.widget.TextView;

import adcore.ActionType;
import adcore.AdCountManager;
import app.card.AdStyle;
import app.card.AdError2;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import adcore.DownloadStatus;
import app.card.ErrorCode;
import adcore.EventReporter;
import app.card.ImageLoader;
import adcore.MediaType;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeConfigManager;
import app.card.NativeViewHolder;
import app.card.NativeViewType;
import app.card.ActivityTracker;
import adcore.ReportEvent;
import adcore.ResolveData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

/**
 * Network-level adapter that keeps a reference to the loader from the most recent loadAd call, so
 * destroy can reach it.
 */
public class PangolinNativeFeedAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {

    /**
     * Null until the first loadAd, which is why destroy checks it before delegating.
     */
    private PangoLinNativeFeedLoader mPangoLinNativeFeedLoader;

    private static final boolean DEBUG = false;

    private static final String TAG = "Hulk.PangolinNativeFeedAd";

    /**
     * Initializes the shared SDK holder only while its isPangolinInit flag is false, so repeated
     * init calls from several adapters do not set the SDK up again.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        if (mPangoLinNativeFeedLoader != null) {
            mPangoLinNativeFeedLoader.destroy();
        }
    }

    /**
     * Class.forName throws when the SDK class is absent. Any Throwable, including linkage errors,
     * is caught and reported as unsupported, so a missing SDK never crashes the caller.
     */
    @Override
    public boolean isSupport() {
        try {
            Class<?> mvClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (mvClass != null) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Each call builds a fresh loader bound to these params and starts it at once; the field then
     * holds only this newest loader.
     */
    @Override
    public void loadAd(Context context, NativeAdParams customAdParams, NativeAdRequestParams localExtra) {
        mPangoLinNativeFeedLoader = new PangoLinNativeFeedLoader(context, customAdParams, localExtra);
        mPangoLinNativeFeedLoader.load();
    }

    /**
     * Fixed short tags that this adapter returns to the framework, one for parsing and one for its
     * source.
     */
    @Override
    public String getSourceParseTag() {
        return "plnf";
    }

    @Override
    public String getSourceTag() {
        return "pl";
    }

    /**
     * Loader for one request. BaseAdLoader drives it by calling onHulkAdLoad; the SDK's
     * asynchronous callback then ends the request through fail or succeedList.
     */
    static class PangoLinNativeFeedLoader extends BaseAdLoader<TTFeedAd> {

        private Context mContext;
        /**
         * Created in onHulkAdLoad and used by loadNativeFeedAd; it must not be read before
         * onHulkAdLoad has run.
         */
        private TTAdNative mTTAdNative;

        public PangoLinNativeFeedLoader(Context context, NativeAdParams customAdParams,
                                 NativeAdRequestParams requestParams) {
            super(context, customAdParams, requestParams);
            mContext = context;
        }

        /**
         * The checks run in a fixed order. An empty app key fails with AD_SDK_NOT_INIT before any
         * SDK call. Then the SDK is initialized if needed, the native loader is created, and only
         * then is the placement ID checked. So an empty placement still creates mTTAdNative before
         * it fails.
         */
        @Override
        public void onHulkAdLoad() {
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                AdError2 adError = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code,
                    ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.message);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // createAdNative needs the SDK holder to be initialized, which is why the lazy init
            // comes first.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code,
                    ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            loadNativeFeedAd(placementId);
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public boolean onHulkAdError(AdError2 errorMessage) {
            return false;
        }

        /**
         * Called with one feed ad from the loaded list. Each wrapper shares this loader and its
         * context.
         */
        @Override
        public BaseNativeAd<TTFeedAd> onHulkAdSucceed(TTFeedAd feedAd) {
            return new PangoLinStaticNativeAd(mContext, this, feedAd);
        }

        /**
         * mAdSize is required because its width and height become the accepted image size. When it
         * is null the load fails at once with the PLACEMENTID_EMPTY code and no SDK request is
         * made.
         */
        private void loadNativeFeedAd(String mPlacementId) {
            if (mAdSize == null) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code,
                    ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            // The count is read per ad position before the slot is built, so the request asks the
            // SDK for that many ads and mAdCount keeps the value that was requested.
            mAdCount = AdCountManager.getInstance(mContext).getAdCount(mAdPositionId);
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mPlacementId)
                .setSupportDeepLink(isSupportDeepLink)
                .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                .setAdCount(mAdCount)
                .build();
            // Both callbacks arrive asynchronously from the SDK. Each one ends in exactly one call
            // to fail or succeedList.
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // SDK codes are mapped through getErrorCode. The message keeps the raw values,
                    // so code 20001 with message "no ad" becomes "pl:20001:no ad".
                    fail(TTAdManagerHolder.getErrorCode(code, msg),
                        "pl:" + code + ":" + msg
                    );
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> adList) {
                    // A null list, an empty list or a null first entry counts as no fill. Only the
                    // first entry is checked, so null entries later in the list pass.
                    if (adList == null || adList.isEmpty() || adList.get(0) ==  null) {
                        AdError2 adError = new AdError2(ErrorCode.NETWORK_NO_FILL.code,
                            ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError, adError.message);
                        return;
                    }
                    // image mode 5 is a video ad
                    MediaType adType = (adList.get(0).getImageMode() == 5
                        ? MediaType.AD_TYPE_VIDEO : MediaType.AD_TYPE_IMAGE);
                    // mLoadAdBase may be null; the media type is then simply not recorded.
                    if (mLoadAdBase != null) {
                        mLoadAdBase.mediaType = adType;
                    }
                    succeedList(adList);
                }
            });
        }


        /**
         * Wraps one feed ad. onPrepare binds its content to views, SDK callbacks are relayed to
         * BaseNativeAd, and onDestroy clears the images it loaded.
         */
        static class PangoLinStaticNativeAd extends BaseNativeAd<TTFeedAd> {
            private TTFeedAd ttFeedAd;
            private Context mContext;
            /**
             * Set only when onPrepare creates and fills a main image, so onDestroy clears just
             * that image.
             */
            private ImageView mBannerView;
            /**
             * Set only when the icon image was actually loaded; otherwise it stays null and
             * onDestroy skips it.
             */
            private ImageView mAdIconView;
            /**
             * Registered only for download-type ads. The two flags make "download finished" and
             * "installed" report once per wrapper, even if the SDK repeats those callbacks. Idle,
             * active and paused states are ignored.
             */
            private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
                boolean isDownloadFinish;
                boolean isInstall;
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
                    // Failures are passed to the base class on every callback; no flag guards
                    // them.
                    PangoLinStaticNativeAd.super.onDownloadFailed(appName);
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    // The first install callback sets the flag, so any later duplicate returns
                    // here before reporting again.
                    if (isInstall) {
                        return;
                    }
                    isInstall = true;
                    PangoLinStaticNativeAd.super.onInstalled(appName);
                    if (mBaseAdParameter != null) {
                        // elapsedRealtime is monotonic, so the stored timestamp is not affected by
                        // wall-clock changes. The event is reported only when the ad parameter
                        // exists.
                        mBaseAdParameter.installedTimestamp = SystemClock.elapsedRealtime();
                        EventReporter.report(new ReportEvent().build(mBaseAdParameter,
                            mBaseAdParameter.getInstallElapsed(), DownloadStatus.INSTALLED));
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    PangoLinStaticNativeAd.super.onDownloadFinished(appName);
                    if (mBaseAdParameter != null) {
                        // The same once-only pattern as install. The timestamp is recorded before
                        // the DONE event is built.
                        mBaseAdParameter.downloadFinishedTimestamp = SystemClock.elapsedRealtime();
                        EventReporter.report(new ReportEvent().build(mBaseAdParameter,
                            mBaseAdParameter.getDownloadElapsed(), DownloadStatus.DONE));
                    }
                }
            };

            /**
             * Keeps the feed ad and context for onPrepare, image loading, resolving and destroy.
             */
            public PangoLinStaticNativeAd(
                Context context,
                BaseAdLoader<TTFeedAd> adLoader,
                TTFeedAd feedAd) {
                super(context, adLoader, feedAd);
                ttFeedAd = feedAd;
                mContext = context;
            }

            /**
             * notifyCallShowAd runs before the null check, so a show attempt is counted even when
             * there is no feed ad to bind.
             */
            @Override
            protected void onPrepare(NativeViewHolder nativeViewHolder, List<View> creativeViewList) {
                notifyCallShowAd();
                if (ttFeedAd == null) {
                    return;
                }
                // The icon loads only when the holder has an icon view, the icon URL is non-empty
                // and the SDK's icon image is valid. mAdIconView is remembered only in that case.
                if (nativeViewHolder.iconImageView != null
                    && !TextUtils.isEmpty(getIconImageUrl())) {
                    TTImage image = ttFeedAd.getIcon();
                    if (image != null && image.isValid()) {
                        mAdIconView = nativeViewHolder.iconImageView;
                        ImageLoader.loadImage(mContext,getIconImageUrl(), nativeViewHolder.iconImageView);
                    }
                }
                // The SDK's logo bitmap goes into a new wrap-content ImageView aligned right. The
                // layout is cleared first, so calling prepare again does not stack logos.
                if (nativeViewHolder.adLogoLayout != null && ttFeedAd.getAdLogo() != null) {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    flp.gravity = Gravity.RIGHT;
                    ImageView adlogoView = new ImageView(mContext);
                    adlogoView.setLayoutParams(flp);
                    adlogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    adlogoView.setImageBitmap(ttFeedAd.getAdLogo());
                    nativeViewHolder.adLogoLayout.removeAllViews();
                    nativeViewHolder.adLogoLayout.addView(adlogoView);
                }

                // The media layout is cleared before adding. Width is always match-parent; height
                // is match-parent only when the holder's isMatchParent is set, otherwise
                // wrap-content.
                if (nativeViewHolder.mediaLayout != null) {
                    nativeViewHolder.mediaLayout.removeAllViews();
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (nativeViewHolder.isMatchParent) {
                        height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    // image mode 5 is a video ad
                    if (ttFeedAd.getImageMode() == 5) {
                        // The SDK supplies the video view. It is attached only when it has no
                        // parent, because adding a view that already has a parent throws
                        // IllegalStateException in Android.
                        View videoView = ttFeedAd.getAdView();
                        if (videoView != null && videoView.getParent() == null) {
                            FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                height);
                            videoLp.gravity = Gravity.CENTER;
                            nativeViewHolder.mediaLayout.addView(videoView, videoLp);
                        }
                    } else if (!TextUtils.isEmpty(getMainImageUrl())) {
                        // Image ads get a new ImageView built on the media layout's application
                        // context. It is filled through ImageLoader from the main image URL set in
                        // setContentNative.
                        mBannerView = new ImageView(nativeViewHolder.mediaLayout.getContext().getApplicationContext());
                        mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        FrameLayout.LayoutParams srcImgLp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height);
                        srcImgLp.gravity = Gravity.CENTER;
                        nativeViewHolder.mediaLayout.addView(mBannerView, srcImgLp);
                        if (getMainImageUrl() != null) {
                            ImageLoader.loadImage(mContext,getMainImageUrl(), mBannerView);
                        }
                    }
                }

                // interaction type 4 is an app download
                if (ttFeedAd.getInteractionType() == 4) {
                    ttFeedAd.setDownloadListener(mDownloadListener);
                }
                    ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            PangoLinStaticNativeAd.super.onVideoLoad();
                        }
                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            PangoLinStaticNativeAd.super.onVideoAdStartPlay();
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            PangoLinStaticNativeAd.super.onVideoAdPaused();
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            PangoLinStaticNativeAd.super.onVideoAdContinuePlay();
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            PangoLinStaticNativeAd.super.onVideoAdComplete();
                        }
                    });

                // clickViewList holds the configured clickable views, then every view the caller
                // passed in creativeViewList.
                List<View> clickViewList = new ArrayList<>();

                clickViewList.addAll(setCTAViews(nativeViewHolder));

                // creativeViews holds the call-to-action view when present, then the configured
                // clickable views. The SDK receives both lists when the views are registered.
                List<View> creativeViews = new ArrayList<>();
                if (nativeViewHolder.callToActionView != null) {
                    creativeViews.add(nativeViewHolder.callToActionView);
                }
                creativeViews.addAll(setCTAViews(nativeViewHolder));

                if (creativeViewList != null) {
                    for (View view : creativeViewList) {
                        clickViewList.add(view);
                    }
                }

                // Title and description are changed only when the SDK returns non-null text;
                // otherwise the view keeps whatever text it had.
                if (nativeViewHolder.titleView != null) {
                    final TextView title = nativeViewHolder.titleView;
                    String text = ttFeedAd.getTitle();
                    if (title != null && text != null) {
                        title.setText(text);
                    }
                }

                if (nativeViewHolder.descriptionView != null) {
                    final TextView description = nativeViewHolder.descriptionView;
                    String text = ttFeedAd.getDescription();
                    if (description != null && text != null) {
                        description.setText(text);
                    }
                }
                // Null or empty button text falls back to a fixed default label, so the
                // call-to-action view is never left blank by this step.
                if (nativeViewHolder.callToActionView != null) {
                    final TextView callToAction = nativeViewHolder.callToActionView;
                    String text = ttFeedAd.getButtonText();
                    if (callToAction != null && callToAction != null) {
                        if (TextUtils.isEmpty(text)) {
                            callToAction.setText("查看详情");
                        } else {
                            callToAction.setText(text);
                        }
                    }
                }
                // Registration needs the root layout. Without it the SDK reports no clicks or
                // impressions for this ad. Both plain and creative clicks map to notifyAdClicked,
                // and onAdShow maps to an impression.
                if (nativeViewHolder.rootLayout != null) {
                    ttFeedAd.registerViewForInteraction(nativeViewHolder.rootLayout, clickViewList, creativeViews,
                        new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                                PangoLinStaticNativeAd.this.notifyAdClicked();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                PangoLinStaticNativeAd.this.notifyAdClicked();
                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {
                                PangoLinStaticNativeAd.this.notifyAdImpressed();
                            }
                        });
                }
            }

            /**
             * Chooses the clickable views. The configured set applies only when the ad's source
             * type is among the enabled sources and the position check passes. Otherwise only the
             * root layout is clickable. Every configured view type whose holder view exists is
             * then added.
             */
            private List<View> setCTAViews(NativeViewHolder nativeViewHolder) {
                List<View> clickViewList = new ArrayList<>();
                // Because && binds tighter than ||, this is true when the enabled-positions string
                // is empty or, with a non-null parameter, contains the position ID.
                // String.contains matches substrings: positions "home,feed" with ID "feed" passes.
                boolean isNonDetailPopAction = TextUtils.isEmpty(NativeConfigManager.getInstance(mContext).getEnabledPositions()) || mBaseAdParameter != null && (NativeConfigManager.getInstance(mContext).getEnabledPositions().contains(mBaseAdParameter.positionId));
                if (mBaseAdParameter != null && (NativeConfigManager.getInstance(mContext).getEnabledSources().contains(mBaseAdParameter.sourceType)) && isNonDetailPopAction) {
                    if (nativeViewHolder.rootLayout != null
                        && (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ROOT_VIEW))) {
                        clickViewList.add(nativeViewHolder.rootLayout);
                    }
                    if (nativeViewHolder.mediaLayout != null
                        && (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.MEDIA_VIEW))) {
                        clickViewList.add(nativeViewHolder.mediaLayout);
                    }
                    if (nativeViewHolder.iconImageView != null
                        && (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ICON_VIEW))) {
                        clickViewList.add(nativeViewHolder.iconImageView);
                    }
                    if (nativeViewHolder.titleView != null
                        & (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.TITLE_VIEW))) {
                        clickViewList.add(nativeViewHolder.titleView);
                    }
                    if (nativeViewHolder.descriptionView != null
                        & (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.DESCRIPTION_VIEW))) {
                        clickViewList.add(nativeViewHolder.descriptionView);
                    }
                    if (nativeViewHolder.callToActionView != null
                        & (NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.CALL_TO_ACTION_VIEW))) {
                        clickViewList.add(nativeViewHolder.callToActionView);
                    }
                } else {
                    if (nativeViewHolder.rootLayout != null) {
                        clickViewList.add(nativeViewHolder.rootLayout);
                    }
                }
                return clickViewList;
            }

            /**
             * 给广告设置dislike弹窗
             */
            private void bindDislikeAction(TTFeedAd ad) {
                // Needs a live current activity from the tracker's weak reference, and returns
                // silently when it is gone. A selection goes to dislikeSelected and a cancel to
                // dislikeCancel; refuse is ignored. The dialog is shown right after the callback
                // is attached.
                WeakReference<Activity> acRf = ActivityTracker.getInstance().getCurrentActivity();
                if (acRf == null || acRf.get() == null) {
                    return;
                }
                TTAdDislike ttAdDislike = ad.getDislikeDialog(acRf.get());
                if (ttAdDislike != null) {
                    ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            dislikeSelected(position, value);
                        }

                        @Override
                        public void onCancel() {
                            dislikeCancel();
                        }

                        @Override
                        public void onRefuse() {

                        }

                    });
                }
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }

            /**
             * Does nothing when there is no feed ad.
             */
            @Override
            public void showDislikeDialog() {
                if (ttFeedAd != null) {
                    bindDislikeAction(ttFeedAd);
                }
            }

            /**
             * Clears only the ImageView targets this wrapper loaded through ImageLoader. Views
             * supplied by the SDK are not touched here.
             */
            @Override
            protected void onDestroy() {
                if (mBannerView != null) {
                    ImageLoader.clearImage(mContext, mBannerView);
                }
                if (mAdIconView != null) {
                    ImageLoader.clearImage(mContext, mAdIconView);
                }
            }

            /**
             * Resolved lazily on the first call and cached in mResolveAdData, so later calls reuse
             * the same result.
             */
            @Override
            public ResolveData getResolveAdData() {
                if (mResolveAdData == null) {
                    mResolveAdData = PangolinResolveUtil.resolveNativeFeedAdInfo(ttFeedAd);
                }
                return mResolveAdData;
            }

            /**
             * Builds the base-ad description from the SDK's creative. A null creative returns
             * before anything is built.
             */
            @Override
            public void setContentNative(TTFeedAd creativeData) {
                if (creativeData == null) {
                    return;
                }

                // Falls back to image when the loader did not record a media type.
                MediaType mAdType =  mBaseAdParameter.mediaType != null
                    ? mBaseAdParameter.mediaType : MediaType.AD_TYPE_IMAGE;
                // The switch maps SDK interaction types: 2 or 3 become browser, 4 download and 5
                // dial. Any other value, such as 1, keeps TYPE_OTHER.
                ActionType atyType = ActionType.TYPE_OTHER;
                // Pangolin interaction types: 2, 3 browser/landing page, 4 download, 5 dial
                switch (creativeData.getInteractionType()) {
                    case 2:
                    case 3:
                        atyType = ActionType.TYPE_BROWSER;
                        break;
                    case 4:
                        atyType = ActionType.TYPE_DOWNLOAD;
                        break;
                    case 5:
                        atyType = ActionType.TYPE_DIAL;
                        break;
                    default:
                        break;
                }

                // Always marked native and dislike-capable. The icon URL is null when there is no
                // icon, and the main image URL is the first entry of the image list, or null when
                // the list is missing or empty.
                new BaseNativeAd.Builder(this, mBaseAdParameter)
                    .setBanner(false)
                    .setNative(true)
                    .setMediaType(mAdType)
                    .setSupportDislike(true)
                    .setActionType(atyType)
                    .setCallToAction(creativeData.getButtonText())
                    .setIconImageUrl(creativeData.getIcon() != null ? creativeData.getIcon().getImageUrl() : null)
                    .setMainImageUrl(creativeData.getImageList() != null && !creativeData.getImageList().isEmpty()
                        ? creativeData.getImageList().get(0).getImageUrl() : null)
                    .setTitle(creativeData.getTitle())
                    .setDescription(creativeData.getDescription())
                    .build();

            }

            /**
             * Returns 3,600,000 milliseconds: 60 × 60 × 1000, which is one hour.
             */
            @Override
            public long getExpiredTime() {
                return 60 * 60 * 1000;
            }

        }
    }

}
