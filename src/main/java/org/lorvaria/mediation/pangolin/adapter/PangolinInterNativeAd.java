/*
 * Wraps the Pangolin SDK's native "interaction" ads (native ad type 2) as a mediation network
 * source. loadAd creates a PangoLinInterNativeLoader and calls load(). Its onHulkAdLoad checks the
 * app key and placement, then requests ads through TTAdNative. A non-empty result goes to
 * succeed(), and onHulkAdSucceed wraps the list in a PangoLinStaticNativeAd. That wrapper maps the
 * first ad's fields in setContentNative, binds them to a NativeViewHolder in onPrepare and
 * registers views for click and impression callbacks. Only the first TTNativeAd of the list is
 * ever read; the rest are kept but ignored.
 */
package org.lorvaria.mediation.pangolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.AdStyle;
import app.card.ActivityTracker;
import app.card.AdError2;
import common.AdEventBuilder;
import common.AdEventReporter;
import common.AdSize;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import common.DownloadStatus;
import app.card.ErrorCode;
import app.card.ImageLoader;
import common.InteractionType;
import common.MediaType;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeConfigManager;
import app.card.NativeViewHolder;
import app.card.NativeViewType;

import com.bytedance.sdk.openadsdk.AdSlot;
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

/**
 * Network entry point: holds the most recent loader so that destroy() can forward to it.
 */
public class PangolinInterNativeAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {
    private static final String TAG = "Hulk.PangolinInterNativeAd";
    private static final boolean DEBUG = false;

    /**
     * Replaced on every loadAd call, so destroy() only reaches the loader of the latest request.
     */
    private PangoLinInterNativeLoader mPangoLinInterNativeLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        // The SDK is set up only when the holder's flag is still false; onHulkAdLoad repeats the
        // same guard, so a load still initializes the SDK if this init never ran.
        if (!TTAdManagerHolder.isPangolinInit) {
            TTAdManagerHolder.init(context);
        }
    }

    @Override
    public void destroy() {
        // Null until loadAd has run at least once, so destroying an unused instance does nothing.
        if (mPangoLinInterNativeLoader != null) {
            mPangoLinInterNativeLoader.destroy();
        }
    }

    @Override
    public String getSourceTag() {
        // Short source tag; the same "pl" prefix starts the failure messages built in the loader's
        // onError.
        return "pl";
    }

    @Override
    public String getSourceParseTag() {
        return "pln1";
    }

    @Override
    public boolean isSupport() {
        // Reports support only if the SDK class can be loaded by name; any Throwable, such as
        // ClassNotFoundException or NoClassDefFoundError, falls through to false.
        try {
            Class<?> tTAdNativeClazz = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            if (tTAdNativeClazz != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
        // Each request builds a fresh loader with its own context and parameters rather than
        // reusing the previous one.
        mPangoLinInterNativeLoader = new PangoLinInterNativeLoader(context, adParams, requestParams);
        mPangoLinInterNativeLoader.load();
    }

    /**
     * Loader whose loaded payload is the whole List<TTNativeAd> returned by the SDK.
     */
    static class PangoLinInterNativeLoader extends BaseAdLoader<List<TTNativeAd>> {
        private Context mContext;
        private TTAdNative mTTAdNative;
        /**
         * Set only in onHulkAdSucceed; onHulkAdDestroy calls through it.
         */
        private PangoLinStaticNativeAd mStartAppStaticNativeAd;

        public PangoLinInterNativeLoader(Context context, NativeAdParams adParams, NativeAdRequestParams requestParams) {
            super(context, adParams, requestParams);
            this.mContext = context;
        }

        @Override
        public void onHulkAdLoad() {
            // Checks run in order: app key, SDK init, ad-native creation, placement id; an empty
            // app key fails with AD_SDK_NOT_INIT before anything else is touched.
            String appKey = TTAdManagerHolder.getAppKey(mContext);
            if (TextUtils.isEmpty(appKey)) {
                AdError2 adError = new AdError2(ErrorCode.AD_SDK_NOT_INIT.code, ErrorCode.AD_SDK_NOT_INIT.message);
                fail(adError, adError.message);
                return;
            }
            if (!TTAdManagerHolder.isPangolinInit) {
                TTAdManagerHolder.init(mContext);
            }
            // The TTAdNative is created before the placement check, so it exists even when the
            // request then fails with PLACEMENTID_EMPTY.
            mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            loadInterNativeAd(placementId);
        }

        @Override
        public BaseNativeAd<List<TTNativeAd>> onHulkAdSucceed(List<TTNativeAd> baseNativeAd) {
            // The full list is handed to the wrapper, not only the first ad, and the wrapper is
            // kept for onHulkAdDestroy.
            mStartAppStaticNativeAd = new PangoLinStaticNativeAd(mContext, this, baseNativeAd);
            return mStartAppStaticNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            // Releases image loads started by the wrapper; depends on onHulkAdSucceed having run
            // first.
            mStartAppStaticNativeAd.onDestroy();
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        private void loadInterNativeAd(String codeId) {
            // mAdSize is set before the slot is built, so the requested image size is whatever
            // this constant's getWidth and getHeight return.
            mAdSize = AdSize.NATIVE_TYPE_178_100;

            // native ad type 2: interaction ad
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(isSupportDeepLink)
                    .setImageAcceptedSize(mAdSize.getWidth(), mAdSize.getHeight())
                    .setNativeAdType(2)
                    .setAdCount(mAdCount)
                    .build();

            // Exactly one of the two callbacks below ends the request, through fail() or
            // succeed().
            mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

                @Override
                public void onError(int code, String message) {
                    // SDK codes are translated by the holder, and the message keeps the raw
                    // values: code 7 with "timeout" gives "pl:7:timeout".
                    fail(TTAdManagerHolder.getErrorCode(code, message), "pl:" + code + ":" + message);
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> ads) {
                    // A null list, an empty list and a null first element are all treated as no
                    // fill; when the first element is non-null, the whole list is passed on, even
                    // if later entries are null.
                    TTNativeAd ad = (ads == null || ads.isEmpty()) ? null : ads.get(0);
                    if (ad == null) {
                        AdError2 adError = new AdError2(ErrorCode.NETWORK_NO_FILL.code, ErrorCode.NETWORK_NO_FILL.message);
                        fail(adError, adError.message);
                        return;
                    }
                    succeed(ads);
                }
            });
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }


        /**
         * Native ad built on the SDK result list; every accessor below reads only element 0.
         */
        static class PangoLinStaticNativeAd extends BaseNativeAd<List<TTNativeAd>> {
            private List<TTNativeAd> ttNativeAds;
            private Context mContext;
            /**
             * Kept only so that onDestroy can clear an image load started in onPrepare.
             */
            private ImageView mAdIconView;
            /**
             * Created fresh in onPrepare for non-video ads that have a main image URL.
             */
            private ImageView mBannerView;

            public PangoLinStaticNativeAd(Context context, BaseAdLoader<List<TTNativeAd>> baseAdLoader, List<TTNativeAd> baseNativeAd) {
                super(context, baseAdLoader, baseNativeAd);
                this.ttNativeAds = baseNativeAd;
                this.mContext = context;
            }

            @Override
            protected void onPrepare(NativeViewHolder nativeViewHolder, List<View> mutableViewList) {

                // Fires before any check, so the show call is reported even when the list is empty
                // or clickView is null and nothing gets bound.
                notifyCallShowAd();
                if (ttNativeAds != null && ttNativeAds.size() > 0) {
                    TTNativeAd ttNativeAd = ttNativeAds.get(0);
                    if (ttNativeAd == null) {
                        return;
                    }
                    // clickView is the container later passed to registerViewForInteraction;
                    // without it, no field is filled and no callbacks are registered.
                    if (nativeViewHolder.clickView == null) {
                        return;
                    }

                    // The icon loads from getIconImageUrl(), which setContentNative fills from the
                    // ad's icon, and only when the SDK also marks that icon valid; mAdIconView is
                    // recorded only when a load is actually started.
                    if (nativeViewHolder.iconView != null && !TextUtils.isEmpty(getIconImageUrl())) {
                        TTImage iconImage = ttNativeAd.getIcon();
                        if (iconImage != null && iconImage.isValid()) {
                            mAdIconView = nativeViewHolder.iconView;
                            ImageLoader.load(mContext, getIconImageUrl(), nativeViewHolder.iconView);
                        }
                    }

                    // The logo container is emptied before adding, so preparing the same holder
                    // again replaces the logo instead of stacking a second one.
                    if (nativeViewHolder.logoContainer != null && ttNativeAd.getAdLogo() != null) {
                        ImageView adLogoView = new ImageView(mContext);
                        adLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        adLogoView.setImageBitmap(ttNativeAd.getAdLogo());
                        nativeViewHolder.logoContainer.removeAllViews();
                        nativeViewHolder.logoContainer.addView(adLogoView);
                    }

                    if (nativeViewHolder.mediaContainer != null) {
                        // The media container is always cleared first; if neither the video nor
                        // the image branch adds a view, it stays empty.
                        nativeViewHolder.mediaContainer.removeAllViews();
                        // image mode 5: video
                        if (ttNativeAd.getImageMode() == 5) {
                            View videoView = ttNativeAd.getAdView();
                            if (videoView != null) {
                                // Android throws IllegalStateException when a view that already
                                // has a parent is added, so an SDK video view still attached
                                // elsewhere is skipped.
                                if (videoView.getParent() == null) {
                                    nativeViewHolder.mediaContainer.addView(videoView);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(getMainImageUrl())) {
                                // The banner fills the width, takes its own height and scales to
                                // fit inside that box.
                                mBannerView = new ImageView(nativeViewHolder.mediaContainer.getContext());
                                mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                nativeViewHolder.mediaContainer.addView(mBannerView);
                                if (getMainImageUrl() != null) {
                                    ImageLoader.load(mContext, getMainImageUrl(), mBannerView);
                                }
                            }
                        }
                    }


                    // The list from setCTAViews goes to registerViewForInteraction as its second
                    // argument, and clickViewList, which holds only ctaView, goes as its third.
                    List<View> ctaViewList = new ArrayList<>();
                    ctaViewList.addAll(setCTAViews(nativeViewHolder));

                    List<View> clickViewList = new ArrayList<>();
                    if (null != nativeViewHolder.ctaView) {
                        clickViewList.add(nativeViewHolder.ctaView);
                    }
                    if (nativeViewHolder.titleView != null) {
                        TextView textView = nativeViewHolder.titleView;
                        // A null title or description leaves whatever text the view already
                        // showed.
                        String string = ttNativeAd.getTitle();
                        if (textView != null && string != null) {
                            textView.setText(string);
                        }
                    }
                    if (nativeViewHolder.descriptionView != null) {
                        TextView textView = nativeViewHolder.descriptionView;
                        String string = ttNativeAd.getDescription();
                        if (textView != null && string != null) {
                            textView.setText(string);
                        }
                    }
                    if (nativeViewHolder.ctaView != null) {
                        TextView textView = nativeViewHolder.ctaView;
                        String string = ttNativeAd.getButtonText();
                        if (textView != null) {
                            // Both a null and an empty button text fall back to the fixed default
                            // label.
                            if (TextUtils.isEmpty(string)) {
                                textView.setText("查看详情");
                            } else {
                                textView.setText(string);
                            }
                        }
                    }

                    // interaction type 4: download
                    if (ttNativeAd.getInteractionType() == 4) {
                        // Only download-type ads get the listener, matching the TYPE_DOWNLOAD
                        // mapping in setContentNative, so download and install events are only
                        // reported for those.
                        ttNativeAd.setDownloadListener(mDownloadListener);
                    }

                    if (nativeViewHolder.clickView != null) {
                        // Both SDK click callbacks map to notifyAdClicked, and the SDK's show
                        // callback maps to notifyAdImpressed.
                        ttNativeAd.registerViewForInteraction(nativeViewHolder.clickView, ctaViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdShow(TTNativeAd ttNativeAd) {
                                notifyAdImpressed();
                            }
                        });
                    }
                }
            }

            private List<View> setCTAViews(NativeViewHolder nativeViewHolder) {
                List<View> ctaViewList = new ArrayList<>();
                // The configured path needs an adType listed in getAdTypes and either no
                // configured positions or positions containing adPosition; a null mBaseAdParameter
                // always takes the default path.
                boolean canContinue = TextUtils.isEmpty(NativeConfigManager.getInstance(mContext).getPositions()) ||
                        (mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getPositions().contains(mBaseAdParameter.adPosition));
                // Configured path: each holder view is added only if its NativeViewType is
                // enabled, in this order: click, media, icon, title, description, CTA. For
                // example, with the types {MEDIA, CTA}, the result is [mediaContainer, ctaView].
                if (mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getAdTypes().contains(mBaseAdParameter.adType) && canContinue) {
                    if (null != nativeViewHolder.clickView && NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.CLICK_VIEW)) {
                        ctaViewList.add(nativeViewHolder.clickView);
                    }

                    if (null != nativeViewHolder.mediaContainer && NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.MEDIA)) {
                        ctaViewList.add(nativeViewHolder.mediaContainer);
                    }

                    if (null != nativeViewHolder.iconView && NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.ICON)) {
                        ctaViewList.add(nativeViewHolder.iconView);
                    }

                    if (null != nativeViewHolder.titleView & NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.TITLE)) {
                        ctaViewList.add(nativeViewHolder.titleView);
                    }

                    if (null != nativeViewHolder.descriptionView & NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.DESCRIPTION)) {
                        ctaViewList.add(nativeViewHolder.descriptionView);
                    }

                    if (null != nativeViewHolder.ctaView & NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.CTA)) {
                        ctaViewList.add(nativeViewHolder.ctaView);
                    }
                } else {
                    // Default path: title, description, icon, media and CTA, whichever are
                    // non-null; clickView itself is not added here.
                    if (nativeViewHolder.titleView != null) {
                        ctaViewList.add(nativeViewHolder.titleView);
                    }
                    if (nativeViewHolder.descriptionView != null) {
                        ctaViewList.add(nativeViewHolder.descriptionView);
                    }
                    if (nativeViewHolder.iconView != null) {
                        ctaViewList.add(nativeViewHolder.iconView);
                    }
                    if (nativeViewHolder.mediaContainer != null) {
                        ctaViewList.add(nativeViewHolder.mediaContainer);
                    }
                    if (nativeViewHolder.ctaView != null) {
                        ctaViewList.add(nativeViewHolder.ctaView);
                    }
                }

                return ctaViewList;
            }

            /**
             * Shows the ad's dislike dialog on the current top activity.
             */
            private void bindDislikeAction(TTNativeAd ad) {
                // The activity is held weakly, so a top activity that is already gone means no
                // dialog is shown.
                WeakReference<Activity> topActivityRef = ActivityTracker.getInstance().getTopActivityRef();
                if (topActivityRef == null || topActivityRef.get() == null) {
                    return;
                }
                // The dialog is bound to the current top activity, not to mContext.
                final TTAdDislike ttAdDislike = ad.getDislikeDialog(topActivityRef.get());
                if (ttAdDislike != null) {
                    ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            // The chosen option's position and value are forwarded unchanged;
                            // onRefuse is deliberately left empty and reports nothing.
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

            @Override
            public void showDislikeDialog() {
                TTNativeAd ad = null;
                // Uses only the first ad; an empty or null list, or a null first element, makes
                // this a no-op.
                if (ttNativeAds != null && ttNativeAds.size() > 0) {
                    ad = ttNativeAds.get(0);
                }
                if (ad == null) {
                    return;
                }
                bindDislikeAction(ad);
            }

            @Override
            protected void onDestroy() {
                // Each view is cleared only if onPrepare actually started an image load into it.
                if (mBannerView != null) {
                    ImageLoader.clear(mContext, mBannerView);
                }

                if (mAdIconView != null) {
                    ImageLoader.clear(mContext, mAdIconView);
                }
            }

            @Override
            public void setContentNative(List<TTNativeAd> baseNativeAds) {
                // Maps the first ad onto this object's fields; a null or empty list leaves them
                // untouched.
                if (baseNativeAds != null && baseNativeAds.size() > 0) {
                    TTNativeAd ttNativeAd = baseNativeAds.get(0);
                    MediaType mediaType = MediaType.AD_TYPE_IMAGE;
                    // Image mode 5 maps to video, and every other mode maps to image.
                    if (ttNativeAd.getImageMode() == 5) {
                        mediaType = MediaType.AD_TYPE_VIDEO;
                    }
                    InteractionType interactionType;
                    // Interaction types 2 and 3 map to browser, 4 to download, 5 to dial, and
                    // anything else to other; for example, type 3 with image mode 5 gives a
                    // browser-type video ad.
                    switch (ttNativeAd.getInteractionType()) {
                        case 2:
                        case 3:
                            interactionType = InteractionType.TYPE_BROWSER;
                            break;
                        case 4:
                            interactionType = InteractionType.TYPE_DOWNLOAD;
                            break;
                        case 5:
                            interactionType = InteractionType.TYPE_DIAL;
                            break;
                        default:
                            interactionType = InteractionType.TYPE_OTHER;
                    }
                    // The icon URL is null when the ad has no icon; the image URL comes from the
                    // first image only, and is null when the image list is null, empty, or starts
                    // with null.
                    new BaseNativeAd.Builder(this, mBaseAdParameter)
                            .setAdLogoVisible(false)
                            .setDownloadable(true)
                            .setClickEnabled(true)
                            .setMediaType(mediaType)
                            .setInteractionType(interactionType)
                            .setButtonText(ttNativeAd.getButtonText())
                            .setIconUrl(ttNativeAd.getIcon() != null ? ttNativeAd.getIcon().getImageUrl() : null)
                            .setImageUrl(ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty() && ttNativeAd.getImageList().get(0) != null ? ttNativeAd.getImageList().get(0).getImageUrl() : null)
                            .setTitle(ttNativeAd.getTitle())
                            .setDescription(ttNativeAd.getDescription())
                            .build();
                }
            }

            /**
             * One listener instance per ad, so the flags below make the finish and install reports
             * fire at most once each for this ad, even if the SDK repeats the callbacks.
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
                    // Failures are forwarded on every call, with no once-only guard.
                    PangoLinStaticNativeAd.super.onDownloadFailed(appName);
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (isDownloadFinish) {
                        return;
                    }
                    isDownloadFinish = true;
                    PangoLinStaticNativeAd.super.onDownloadFinished(appName);
                    if (null != mBaseAdParameter) {
                        // elapsedRealtime counts from device boot, not wall-clock time, so it can
                        // only be compared with other elapsedRealtime values.
                        mBaseAdParameter.downloadFinishTime = SystemClock.elapsedRealtime();
                        // The DONE event is tagged with the download session id, while the install
                        // report below uses the install session id.
                        AdEventReporter.report(
                                new AdEventBuilder()
                                        .build(
                                                mBaseAdParameter,
                                                mBaseAdParameter.getDownloadSessionId(),
                                                DownloadStatus.DONE
                                        )
                        );
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    if (isInstall) {
                        return;
                    }
                    isInstall = true;
                    PangoLinStaticNativeAd.super.onInstalled(appName);
                    if (null != mBaseAdParameter) {
                        mBaseAdParameter.installTime = SystemClock.elapsedRealtime();
                        AdEventReporter.report(
                                new AdEventBuilder()
                                        .build(
                                                mBaseAdParameter,
                                                mBaseAdParameter.getInstallSessionId(),
                                                DownloadStatus.INSTALLED
                                        )
                        );
                    }
                }
            };

            @Override
            public long getExpiredTime() {
                // Expiry of 3600000 ms, which is one hour.
                return 3600000L;
            }
        }
    }
}
