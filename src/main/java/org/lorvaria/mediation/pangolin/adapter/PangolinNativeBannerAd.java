/*
 * Adapts the openadsdk native-banner ad to the mediation layer's BaseCustomNetWork contract.
 * loadAd builds a PangoLinNativeBannerLoader, which checks that an app key and a placement id are
 * present, makes sure the SDK is initialised, and requests banner-type native ads sized from
 * mAdSize. A successful response is passed to the base loader with succeedList, and
 * onHulkAdSucceed wraps an ad in a PangoLinStaticNativeAd. That wrapper fills the caller's
 * NativeViewHolder, registers the click views with the SDK and turns SDK callbacks (click, show,
 * dislike, download, install) into base-class notifications and download events.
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

import adcore.AdCountManager;
import adcore.AdInteractionType;
import adcore.AdMediaType;
import app.card.AdError2;
import app.card.AdStyle;
import app.card.ActivityTracker;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import adcore.DownloadEvent;
import adcore.DownloadState;
import app.card.ErrorCode;
import adcore.EventReporter;
import app.card.ImageLoader;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeConfigManager;
import app.card.NativeViewHolder;
import app.card.NativeViewType;
import adcore.ResolveAdData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.pangolin.init.TTAdManagerHolder;
import org.lorvaria.mediation.pangolin.resolve.PangolinResolveUtil;

public class PangolinNativeBannerAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {

    private static final String TAG = "Hulk.PangolinNativeBannerAd";
    /**
     * Holds the loader from the latest loadAd call; each call replaces it, so destroy reaches only
     * the most recent loader.
     */
    private PangoLinNativeBannerLoader mPangoLinNativeBannerLoader;
    private static final boolean DEBUG = false;

    /**
     * Initialises the SDK only while TTAdManagerHolder.isPangolinInit is false; onHulkAdLoad
     * repeats the same check, so a load still works if init was skipped.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    /**
     * Does nothing before the first loadAd, because the loader field is still null.
     */
    @Override
    public void destroy() {
        if (mPangoLinNativeBannerLoader != null) {
            mPangoLinNativeBannerLoader.destroy();
        }
    }

    /**
     * Reports support by trying to load the SDK's TTAdNative class. Class.forName throws rather
     * than returning null when the class is missing, and catching Throwable also covers linkage
     * errors, so the method returns false whenever the class cannot be loaded.
     */
    @Override
    public boolean isSupport() {
        try {
            String className = "com.bytedance.sdk.openadsdk.TTAdNative";
            if (Class.forName(className) != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * A new loader is created on every call, so one instance of this class tracks only one request
     * at a time.
     */
    @Override
    public void loadAd(Context context, NativeAdParams unionCode, NativeAdRequestParams requestParameter) {
        mPangoLinNativeBannerLoader = new PangoLinNativeBannerLoader(context, unionCode, requestParameter);
        mPangoLinNativeBannerLoader.load();
    }

    /**
     * Fixed tags that identify this source; the same "pl" prefix also appears in the load error
     * messages built below.
     */
    @Override
    public String getSourceParseTag() {
        return "plnb";
    }
    @Override
    public String getSourceTag() {
        return "pl";
    }


    /**
     * Runs one request through the base loader's hooks and keeps the SDK client and the last
     * wrapped ad so that destroy can release it.
     */
    static class PangoLinNativeBannerLoader extends BaseAdLoader<TTNativeAd> {

        private TTAdNative mTTAdNative;
        /**
         * Overwritten by each onHulkAdSucceed, so it holds only the most recently wrapped ad.
         */
        private PangoLinStaticNativeAd mStartAppStaticNativeAd;
        private Context mContext;

        public PangoLinNativeBannerLoader(Context context, NativeAdParams parameter, NativeAdRequestParams requestParameter) {
            super(context, parameter, requestParameter);
            mContext = context;
        }

        /**
         * Checks are ordered: a missing app key fails with AD_SDK_NOT_INIT before any SDK call;
         * the SDK is then initialised if needed and the TTAdNative client created; only then is an
         * empty placementId rejected with PLACEMENTID_EMPTY. Each failure returns right after
         * fail, so no request is sent.
         */
        @Override
        public void onHulkAdLoad() {
            if (TextUtils.isEmpty(TTAdManagerHolder.getAppKey(mContext))) {
                AdError2 error = new AdError2(ErrorCode.AD_SDK_NOT_INIT.message, ErrorCode.AD_SDK_NOT_INIT.code);
                fail(error, error.message);
                return;
            }

            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            if (TextUtils.isEmpty(placementId)) {
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.message, ErrorCode.PLACEMENTID_EMPTY.code);
                fail(error, error.message);
                return;
            }
            loadNativeBannerAd(placementId);
        }

        /**
         * Returning false leaves error handling to the base loader's default path.
         */
        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        /**
         * Wraps the SDK ad and keeps a reference so onHulkAdDestroy can clear the images it
         * loaded.
         */
        @Override
        public BaseNativeAd<TTNativeAd> onHulkAdSucceed(TTNativeAd ad) {
            mStartAppStaticNativeAd = new PangoLinStaticNativeAd(mContext, PangoLinNativeBannerLoader.this, ad);
            return mStartAppStaticNativeAd;
        }


        /**
         * Releases only the wrapper kept from the latest onHulkAdSucceed.
         */
        @Override
        public void onHulkAdDestroy() {
            mStartAppStaticNativeAd.onDestroy();
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        /**
         * Needs mAdSize for the requested image size; without it the load fails with ADSIZE_EMPTY.
         * The ad count comes from AdCountManager for this position id and is stored in mAdCount,
         * and the slot is built as a banner-type native request. For example, an mAdSize of 600 by
         * 300 asks the SDK for images close to that size.
         */
        private void loadNativeBannerAd(String codeId) {
            if (mAdSize == null) {
                AdError2 error = new AdError2(ErrorCode.ADSIZE_EMPTY.message, ErrorCode.ADSIZE_EMPTY.code);
                fail(error, error.message);
                return;
            }
            mAdCount = AdCountManager.getInstance(mContext).getAdCount(mAdPositionId);
            //AdSlot 广告加载策略配置
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                    .setNativeAdType(AdSlot.TYPE_BANNER)
                    .setAdCount(mAdCount)
                    .build();

            //调用TTAdNative 的loadNativeAd发起请求
            mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                // Maps the SDK code to an AdError2 through TTAdManagerHolder and builds the
                // message from the code and text; code 20001 with text "no ad" becomes
                // "pl:20001:no ad".
                @Override
                public void onError(int i, String s) {
                    AdError2 errorCode = TTAdManagerHolder.getErrorCode(i, s);
                    fail(errorCode, "pl:" + i + ":" + s);
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> list) {
                    // A null or empty list, or a null first element, is treated as no fill.
                    // Otherwise the whole list is handed on.
                    if (list == null || list.isEmpty() || list.get(0) == null) {
                        AdError2 error = new AdError2(ErrorCode.NETWORK_NO_FILL.message, ErrorCode.NETWORK_NO_FILL.code);
                        fail(error, error.message);
                        return;
                    }
                    succeedList(list);
                }
            });
        }

        /**
         * Binds one SDK native ad to the host's views and relays its events; mBannerView and
         * mAdIconView remember the ImageViews it filled so onDestroy can clear them.
         */
        static class PangoLinStaticNativeAd extends BaseNativeAd<TTNativeAd> {

            private TTNativeAd mTTNativeAd;
            private ImageView mBannerView;

            private ImageView mAdIconView;
            private Context mContext;

            public PangoLinStaticNativeAd(Context context, BaseAdLoader<TTNativeAd> baseAdLoader, TTNativeAd ttNativeAd) {
                super(context, baseAdLoader, ttNativeAd);
                mTTNativeAd = ttNativeAd;
                mContext = context;

            }

            /**
             * Resolved lazily and cached in mResolveAdData; a null result is resolved again on the
             * next call.
             */
            @Override
            public ResolveAdData getResolveAdData() {
                if(mResolveAdData==null){
                    mResolveAdData = PangolinResolveUtil.resolveNativeBannerAdInfo(mTTNativeAd);
                }
                return mResolveAdData;
            }
            /**
             * notifyCallShowAd runs first, so the show call is reported even when there is no ad
             * or no root view to bind. The steps then fill the icon, the ad logo, the media area
             * and the texts, build the two click lists, and last register the root view with the
             * SDK.
             */
            @Override
            protected void onPrepare(NativeViewHolder nativeViewHolder, List<View> clickViewList) {
                notifyCallShowAd();
                if (mTTNativeAd == null || mTTNativeAd == null || null == nativeViewHolder.rootView) {
                    return;
                }

                // The icon loads only when the holder has an icon view, the icon URL is non-empty
                // and the SDK's icon image is valid; the view is kept so onDestroy can clear it.
                if (null != nativeViewHolder.iconImageView && !TextUtils.isEmpty(getIconImageUrl())) {
                    TTImage image = mTTNativeAd.getIcon();
                    if (image != null && image.isValid()) {
                        mAdIconView = nativeViewHolder.iconImageView;
                        ImageLoader.loadImage(mContext, getIconImageUrl(), nativeViewHolder.iconImageView);
                    }
                }

                // The SDK logo bitmap goes into a new right-aligned ImageView. The container is
                // emptied first, so preparing again replaces the logo instead of adding a second
                // one.
                if (nativeViewHolder.adChoicesContainer != null && mTTNativeAd.getAdLogo() != null) {

                    FrameLayout.LayoutParams bitParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    bitParams.gravity = Gravity.RIGHT;
                    ImageView mine_icon = new ImageView(mContext);
                    mine_icon.setLayoutParams(bitParams);
                    mine_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mine_icon.setImageBitmap(mTTNativeAd.getAdLogo());
                    nativeViewHolder.adChoicesContainer.removeAllViews();
                    nativeViewHolder.adChoicesContainer.addView(mine_icon);

                }

                // The media container is emptied and refilled: video mode adds the SDK's own view,
                // other modes add a new ImageView loaded from the main image URL.
                if (nativeViewHolder.mediaViewContainer != null) {
                    nativeViewHolder.mediaViewContainer.removeAllViews();

                    if (mTTNativeAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
                        View mBannerVideoView = mTTNativeAd.getAdView();
                        // A View can have only one parent and addView throws if it already has
                        // one, so the video view is added only when it is detached.
                        if (mBannerVideoView != null && mBannerVideoView.getParent() == null) {
                            nativeViewHolder.mediaViewContainer.addView(mBannerVideoView);
                        }
                    } else {

                        if (!TextUtils.isEmpty(getMainImageUrl())) {
                            mBannerView = new ImageView(nativeViewHolder.mediaViewContainer.getContext());
                            mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            // mainImageMatchParent chooses whether the image fills the container
                            // height or wraps its content; the width always matches the parent.
                            int height = nativeViewHolder.mainImageMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                            mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                            nativeViewHolder.mediaViewContainer.addView(mBannerView);
                            if (getMainImageUrl() != null) {
                                ImageLoader.loadImage(mContext, getMainImageUrl(), mBannerView);
                            }
                        }
                    }
                }

                // clickViewLists holds the configured CTA views plus the caller's views, and
                // creativeViewList holds the caller's views plus the call-to-action view. The
                // caller's views are therefore in both lists, and both SDK click callbacks end in
                // notifyAdClicked.
                List<View> clickViewLists = new ArrayList<>();
                clickViewLists.addAll(setCTAViews(nativeViewHolder));
                List<View> creativeViewList = new ArrayList<>();
                if (clickViewList != null) {
                    for (View view : clickViewList) {
                        clickViewLists.add(view);
                        creativeViewList.add(view);
                    }
                }
                if (null != nativeViewHolder.callToActionView) {
                    creativeViewList.add(nativeViewHolder.callToActionView);
                }
                if (nativeViewHolder.titleView != null) {
                    TextView tv = nativeViewHolder.titleView;
                    String title = mTTNativeAd.getTitle();
                    if (tv != null && title != null) {
                        tv.setText(title);
                    }
                }
                if (nativeViewHolder.textView != null) {
                    TextView tv = nativeViewHolder.textView;
                    String desc = mTTNativeAd.getDescription();
                    if (tv != null && desc != null) {
                        tv.setText(desc);
                    }
                }
                if (nativeViewHolder.callToActionView != null) {
                    TextView tv = nativeViewHolder.callToActionView;
                    String actionText = mTTNativeAd.getButtonText();
                    if (tv != null) {
                        // When the SDK gives no button text, a fixed fallback label is shown so
                        // the call-to-action view is never left blank.
                        if (TextUtils.isEmpty(actionText)) {
                            tv.setText("查看详情");
                        } else {
                            tv.setText(actionText);
                        }
                    }
                }
                //监听下载
                if (mTTNativeAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // The download listener is attached only for download-type ads, so the
                    // download and install events below fire only for them.
                    mTTNativeAd.setDownloadListener(mDownloadListener);
                }
                if (nativeViewHolder.rootView != null) {
                    mTTNativeAd.registerViewForInteraction(nativeViewHolder.rootView, clickViewLists, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            notifyAdClicked();

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            notifyAdClicked();

                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            notifyAdImpressed();
                        }
                    });
                }
            }


            /**
             * Chooses which views count as clickable from the NativeConfigManager settings.
             * Position is allowed when no clickable position ids are set or when they contain this
             * ad's position id. If the source tag is also listed, each present view whose
             * NativeViewType is in the clickable types is added; for example, types ROOT and ICON
             * add the root and the icon view. In every other case only the root view is returned.
             */
            private List<View> setCTAViews(NativeViewHolder mainView) {
                List<View> clickViewLists = new ArrayList();
                boolean canClick = false;
                if (TextUtils.isEmpty(NativeConfigManager.getInstance(mContext).getClickablePositionIds())) {
                    canClick = true;
                } else {
                    if (null != mBaseAdParameter) {
                        if (NativeConfigManager.getInstance(mContext).getClickablePositionIds().contains(mBaseAdParameter.adPositionId)) {
                            canClick = true;
                        }
                    }
                }
                if (null != mBaseAdParameter && NativeConfigManager.getInstance(mContext).getClickableSourceTags().contains(mBaseAdParameter.sourceTag) && canClick) {

                    if (mainView.rootView != null && NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ROOT)) {
                        clickViewLists.add(mainView.rootView);
                    }

                    if (mainView.mediaViewContainer != null && NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.MEDIA_VIEW)) {
                        clickViewLists.add(mainView.mediaViewContainer);
                    }
                    if (mainView.iconImageView != null && NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.ICON)) {
                        clickViewLists.add(mainView.iconImageView);
                    }
                    if (mainView.titleView != null & NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.TITLE)) {
                        clickViewLists.add(mainView.titleView);
                    }
                    if (mainView.textView != null & NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.TEXT)) {
                        clickViewLists.add(mainView.textView);
                    }
                    if (mainView.callToActionView != null & NativeConfigManager.getInstance(mContext).getClickableViewTypes().contains(NativeViewType.CALL_TO_ACTION)) {
                        clickViewLists.add(mainView.callToActionView);
                    }

                } else {
                    if (mainView.rootView != null) {
                        clickViewLists.add(mainView.rootView);
                    }
                }
                return clickViewLists;
            }


            /**
             * The dislike dialog needs the current Activity from ActivityTracker; when the weak
             * reference is missing or cleared, the method returns without showing anything. A
             * selection or a cancel in the dialog is passed to the base dislikeSelected and
             * dislikeCancel, and the dialog is shown only after the callback is set.
             */
            private void bindDislikeAction(TTNativeAd ad) {
                WeakReference<Activity> weakReference = ActivityTracker.getInstance().getCurrentActivity();

                if (weakReference == null || weakReference.get() == null) {
                    return;
                }

                TTAdDislike ttAdDislike = ad.getDislikeDialog(weakReference.get());

                if (ttAdDislike != null) {
                    ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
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
                }

                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }

            /**
             * Does nothing when there is no SDK ad; otherwise builds and shows the dislike dialog.
             */
            @Override
            public void showDislikeDialog() {
                if (mTTNativeAd == null) {
                    return;
                }
                bindDislikeAction(mTTNativeAd);
            }

            /**
             * Clears only images this wrapper loaded itself; the video view and the logo view are
             * left as they are.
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
             * Each wrapper owns its own listener, so the once-only flags below apply per ad.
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
                    PangoLinStaticNativeAd.super.onDownloadFailed(appName);
                }

                // isDownloadFinish makes sure a repeated finish callback is reported only once.
                // Setting downloadFinishedTime from elapsedRealtime before building the event lets
                // getDownloadFinishedDuration measure up to this moment.
                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    PangoLinStaticNativeAd.super.onDownloadFinished(appName);
                    if (mBaseAdParameter != null) {
                        mBaseAdParameter.downloadFinishedTime = SystemClock.elapsedRealtime();
                        EventReporter.report(new DownloadEvent().build(mBaseAdParameter, mBaseAdParameter.getDownloadFinishedDuration(), DownloadState.DONE));
                    }
                }

                // Same pattern as the download finish: installedTime is stored first, so
                // getInstalledDuration includes this callback.
                @Override
                public void onInstalled(String fileName, String appName) {
                    // report the install only once
                    if (isInstall) {
                        return;
                    }
                    isInstall = true;
                    PangoLinStaticNativeAd.super.onInstalled(appName);
                    if (mBaseAdParameter != null) {
                        mBaseAdParameter.installedTime = SystemClock.elapsedRealtime();
                        EventReporter.report(new DownloadEvent().build(mBaseAdParameter, mBaseAdParameter.getInstalledDuration(), DownloadState.INSTALLED));
                    }
                }
            };

            /**
             * Copies the SDK ad's fields into the base data through Builder. Browser and
             * landing-page interactions both map to TYPE_BROWSER, and any code not listed maps to
             * TYPE_OTHER. The icon URL is null when there is no icon, and the main image URL is
             * taken from the first image only when the image list is non-null, non-empty and its
             * first entry is non-null.
             */
            @Override
            public void setContentNative(TTNativeAd ttNativeAd) {
                if (null != ttNativeAd) {
                    //广告内容类型：图片或者视频
                    AdMediaType adMediaType = ttNativeAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO ? AdMediaType.AD_TYPE_VIDEO : AdMediaType.AD_TYPE_IMAGE;
                    //广告互动类型，浏览器、下载、呼叫以及拨打电话等
                    AdInteractionType adInteractionType;
                    switch (ttNativeAd.getInteractionType()) {
                        case TTAdConstant.INTERACTION_TYPE_BROWSER:
                        case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                            adInteractionType = AdInteractionType.TYPE_BROWSER;
                            break;
                        case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                            adInteractionType = AdInteractionType.TYPE_DOWNLOAD;
                            break;
                        case TTAdConstant.INTERACTION_TYPE_DIAL:
                            adInteractionType = AdInteractionType.TYPE_DIAL;
                            break;
                        default:
                            adInteractionType = AdInteractionType.TYPE_OTHER;
                    }
                    new Builder(this, mBaseAdParameter)
                            .setExpressAd(false)
                            .setNativeAd(true)
                            .setBannerAd(true)
                            .setMediaType(adMediaType)
                            .setInteractionType(adInteractionType)//广告互动类型，浏览器、下载、呼叫以及拨打电话等
                            .setCallToAction(ttNativeAd.getButtonText())
                            .setIconUrl(ttNativeAd.getIcon() != null ? ttNativeAd.getIcon().getImageUrl() : null)
                            .setMainImageUrl(ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty() && ttNativeAd.getImageList().get(0) != null ? ttNativeAd.getImageList().get(0).getImageUrl() : null)//广告内容图片
                            .setTitle(ttNativeAd.getTitle())//广告标题
                            .setDescription(ttNativeAd.getDescription())//广告描述
                            .build();
                }
            }

            /**
             * Evaluates to 3,600,000, which is one hour if the caller reads it in milliseconds.
             */
            @Override
            public long getExpiredTime() {
                return 1 * 60 * 60 * 1000;
            }
        }
    }
}
