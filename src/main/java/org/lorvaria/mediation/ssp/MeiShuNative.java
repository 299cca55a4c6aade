/*
 * Adapts native ads to the mediation framework. loadAd creates an SspNativeBannerLoader, whose
 * onHulkAdLoad checks the placement and builds the `ap` instance, with a package name when one is
 * configured. A successful load wraps the single AdOrder in a one-element list, and
 * onHulkAdSucceed turns that list into a MeiShuNativeAd. setContentNative copies the first order's
 * texts and URLs into the base ad through BaseNativeAd.Builder. onPrepare binds the order into the
 * caller's NativeViewHolder: it picks video or image media, adds the ad label, chooses the
 * clickable views through setCTAViews and finally registers them with the order. onDestroy clears
 * only the images this object loaded.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.AdStyle;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.DensityUtil;
import app.card.ErrorCode;
import app.card.ImageLoader;
import app.card.NativeAdParams;
import app.card.NativeAdRequestParams;
import app.card.NativeConfigManager;
import app.card.NativeViewHolder;
import app.card.NativeViewType;
import app.card.PlacementConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.AdOrder;
import org.lorvaria.ssplib.NativeAdEventListener;
import org.lorvaria.ssplib.NativeAdLoadListener;
import org.lorvaria.ssplib.NativeVideoView;
import org.lorvaria.ssplib.OfferRequest;
import org.lorvaria.ssplib.ap;

public class MeiShuNative extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {
    /**
     * Guards every Log call in this file; while it is false, nothing is logged.
     */
    private static boolean DEBUG = false;
    private static final String TAG = "Hulk.MeiShuNative";
    /**
     * Replaced on each loadAd; destroy below is empty, so the adapter itself never tears the
     * loader down.
     */
    private SspNativeBannerLoader mLoader;

    @Override
    public void init(Context context) {
        super.init(context);
        MeiShuInit.getInstance(context).initSsp();
    }

    @Override
    public boolean isSupport() {
        if (DEBUG) {
            Log.d(TAG, "NativeAd support ");
        }
        try {
            // Returns true when "org.lorvaria.ssplib.ap" resolves; any Throwable from the lookup
            // leads to false.
            Class<?> aClass = Class.forName("org.lorvaria.ssplib.ap");
            if (DEBUG) {
                Log.d(TAG, "NativeAd support " + aClass);
            }
            if (aClass != null) {
                return true;
            }
        } catch (Throwable e) {
            if (DEBUG) {
                Log.e(TAG, "NativeAd not support", e);
            }
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeAdParams params, NativeAdRequestParams extraObject) {
        mLoader = new SspNativeBannerLoader(context, params, extraObject);
        mLoader.load();
    }


    @Override
    public void destroy() {

    }


    @Override
    public String getSourceParseTag() {
        return "sspn";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }

     static class SspNativeBannerLoader extends BaseAdLoader<List<AdOrder>> {

        private ap mLoader;
        private Context mContext;
        private MeiShuNativeAd meiShuNativeAd;

        public SspNativeBannerLoader(Context context, NativeAdParams params, NativeAdRequestParams extraObject) {
            super(context, params, extraObject);
            mContext = context;
        }

        @Override
        public void onHulkAdLoad() {
            // Uses the placementId field inherited from BaseAdLoader; null or empty fails with
            // PLACEMENTID_EMPTY before any loader exists.
            if (TextUtils.isEmpty(placementId)) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            // An empty package name selects the three-argument constructor; otherwise the name is
            // passed as the fourth argument.
            String packageName = PlacementConfigManager.getInstance(mContext).getPackageName(placementId);
            if (TextUtils.isEmpty(packageName)){
                if (DEBUG) Log.d(TAG, "不传入包名");
                mLoader = new ap(mContext, mAdPositionId, placementId);
            }else {
                if (DEBUG) Log.d(TAG, "传入指定包名");
                mLoader = new ap(mContext, mAdPositionId, placementId, packageName);
            }
            loadNativeAd();

        }

        private void loadNativeAd() {
            mLoader.load(new NativeAdLoadListener() {
                @Override
                public void loadSuccess(AdOrder adorder) {
                    if (DEBUG) Log.d(TAG, "loadSuccess: ");
                    // The listener delivers one AdOrder, but the loader's data type is
                    // List<AdOrder>, so it is wrapped in a single-element list; MeiShuNativeAd
                    // only ever reads index 0.
                    List<AdOrder> list = new ArrayList<>();
                    list.add(adorder);
                    succeed(list);
                }

                @Override
                public void loadFail(String message, int status) {
                    if (DEBUG) Log.d(TAG, "fail: message" + message + ", code = " + status);
                    // Same error mapping and "ssp:<status>:<message>" text as the interstitial
                    // adapter.
                    fail(MeiShuInit.getErrorCode(status, message), "ssp:" + status + ":" + message);
                }
            });
        }

        @Override
        public BaseNativeAd<List<AdOrder>> onHulkAdSucceed(List<AdOrder> nativeAd) {
           // The ad is kept so that onHulkAdDestroy can call its onDestroy and release image
           // loads.
           meiShuNativeAd = new MeiShuNativeAd(mContext, this, nativeAd);
            return meiShuNativeAd;
        }

        @Override
        public void onHulkAdDestroy() {
            if (meiShuNativeAd != null) {
                meiShuNativeAd.onDestroy();
            }
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }
    }

     static class MeiShuNativeAd extends BaseNativeAd<List<AdOrder>> {
        private AdOrder adorder;
        /**
         * mAdorder is the delivered list; adorder is filled only when onPrepare runs, with the
         * list's first element.
         */
        private List<AdOrder> mAdorder;
        private Context mContext;
        private ImageView mBannerView;
        private ImageView mAdIconView;

        public MeiShuNativeAd(Context context, BaseAdLoader<List<AdOrder>> loader, List<AdOrder> data) {
            super(context, loader, data);
            mAdorder = data;
            mContext = context;
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List<View> clickViews) {
            // Sent before any checks, so a show call is reported even when binding stops at one of
            // the early returns below.
            notifyCallShowAd();
            // Stops with nothing bound and no listener registered when the holder, list, first
            // order or root nativeView is missing or empty.
            if (viewHolder == null || mAdorder == null || mAdorder.size() == 0) {
                return;
            }
            adorder = mAdorder.get(0);
            if (adorder == null) {
                return;
            }

            if (viewHolder.nativeView == null) {
                return;
            }

            if (viewHolder.iconView != null) {
                // The icon loads only when both the builder's icon URL (copied from getIconUrl in
                // setContentNative) and the order's icon URL are non-empty; the view is remembered
                // so onDestroy can clear it.
                if (!TextUtils.isEmpty(getIconImageUrl()) && !TextUtils.isEmpty(adorder.getIconUrl())) {
                    mAdIconView = viewHolder.iconView;
                    ImageLoader.load(mContext, getIconImageUrl(), viewHolder.iconView);
                }
            }

            if (viewHolder.mediaContainer != null) {
                // Existing children are removed first so that preparing again does not stack media
                // views.
                viewHolder.mediaContainer.removeAllViews();
                // Video orders get a NativeVideoView with the top activity when one is tracked;
                // width always fills the container, and height fills it only when fullWidth is
                // set, otherwise it wraps content.
                if (adorder.getAdType() == OfferRequest.OfferRequestBuilder.NATIVE_VIDEO) {
                    NativeVideoView videoView = adorder.createVideoView(mContext);
                    ActivityTracker activityTracker = ActivityTracker.getInstance();
                    if (activityTracker.getTopActivity() != null && activityTracker.getTopActivity().get() != null) {
                        videoView.setActivity(activityTracker.getTopActivity().get());
                    }

                    int windowHeightWidth = viewHolder.fullWidth ? FrameLayout.LayoutParams.MATCH_PARENT : FrameLayout.LayoutParams.WRAP_CONTENT;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            windowHeightWidth);
                    lp.gravity = Gravity.CENTER;
                    viewHolder.mediaContainer.addView(videoView, lp);
                } else if (!TextUtils.isEmpty(adorder.getImageUrl())) {
                    mBannerView = new ImageView(viewHolder.mediaContainer.getContext());
                    mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int windowHeightWidth = viewHolder.fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowHeightWidth);
                    mBannerView.setLayoutParams(params);
                    viewHolder.mediaContainer.addView(mBannerView);
                    // The null test is on the builder's main image URL, but the image loaded is
                    // the order's own URL.
                    if (getMainImageUrl() != null) {
                        ImageLoader.load(mContext, adorder.getImageUrl(), mBannerView);
                    }
                }
            }

            // Each text view is set only when both the view and the order's value are non-null; a
            // null value leaves whatever text the view already holds.
            if (viewHolder.titleView != null) {
                TextView titleView = viewHolder.titleView;
                String title = adorder.getTitle();
                if (titleView != null && title != null) {
                    titleView.setText(title);
                }
            }

            if (viewHolder.descView != null) {
                TextView descView = viewHolder.descView;
                String desc = adorder.getDescription();
                if (descView != null && desc != null) {
                    descView.setText(desc);
                }
            }

            if (viewHolder.ctaView != null) {
                TextView ctaView = viewHolder.ctaView;
                String callToAction = adorder.getCallToAction();
                if (ctaView != null && callToAction != null) {
                    ctaView.setText(callToAction);
                }
            }

            // A non-empty ad label becomes a 12-size black TextView at 50% alpha, placed at the
            // end with 5dp margins on the left and right.
            if (viewHolder.adChoiceContainer != null) {
                if (!TextUtils.isEmpty(adorder.getAdLabel())){
                    TextView textView = new TextView(mContext);
                    textView.setText(adorder.getAdLabel());
                    textView.setTextColor(Color.parseColor("#000000"));
                    textView.setAlpha(0.5f);
                    textView.setTextSize(12);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.END;
                    layoutParams.rightMargin = DensityUtil.dp2px(mContext,5);
                    layoutParams.leftMargin = DensityUtil.dp2px(mContext,5);
                    viewHolder.adChoiceContainer.addView(textView,layoutParams);
                }
            }

            // setCTAViews decides which views become clickable, based on NativeConfigManager
            // settings and the ad type.
            List<View> ctaViews = new ArrayList<>();
            ctaViews.addAll(setCTAViews(viewHolder,adorder));

            // Impressions map to notifyAdImpressed and clicks to notifyAdClicked; the order raises
            // these only after the registration below.
            adorder.setEventListener(new NativeAdEventListener() {
                @Override
                public void onImpression() {
                    notifyAdImpressed();
                    if (DEBUG) Log.d(TAG, "show: ");
                }

                @Override
                public void onClick() {
                    if (DEBUG) Log.d(TAG, "click: ");
                    notifyAdClicked();
                }
            });

            // Registers the root view, the CTA view and the clickable list with the order; this
            // must come last so that the listener and the bound views are already in place.
            adorder.registerViews(viewHolder.nativeView, viewHolder.ctaView, ctaViews);
        }

        private List<View> setCTAViews(NativeViewHolder viewHolder,AdOrder adorder) {
            List<View> ctaViews = new ArrayList<>();
            // In configured mode the placement filter passes when the configured id string is
            // empty, or when it contains adPositionId as a substring; for example, "101,202"
            // matches a position id of "10".
            boolean idContainSlot = TextUtils.isEmpty(NativeConfigManager.getInstance(mContext).getPlacementIds());
            if (mBaseAdParameter != null) {
                idContainSlot = idContainSlot || NativeConfigManager.getInstance(mContext).getPlacementIds().contains(mBaseAdParameter.adPositionId);
            }

            // Configured mode applies only when request parameters exist, their adType is listed
            // and the placement filter passes; each view is then added only if its NativeViewType
            // is enabled, and root and media never are for video orders.
            if (mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getAdTypes().contains(mBaseAdParameter.adType) && idContainSlot) {
                if (viewHolder.nativeView != null && (NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.ROOT)) && (adorder.getAdType() != OfferRequest.OfferRequestBuilder.NATIVE_VIDEO)) {
                    ctaViews.add(viewHolder.nativeView);
                }
                if (viewHolder.mediaContainer != null && (NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.MEDIA)) && (adorder.getAdType() != OfferRequest.OfferRequestBuilder.NATIVE_VIDEO)) {
                    ctaViews.add(viewHolder.mediaContainer);
                }
                if (viewHolder.iconView != null && (NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.ICON))) {
                    ctaViews.add(viewHolder.iconView);
                }
                if (viewHolder.titleView != null & NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.TITLE)) {
                    ctaViews.add(viewHolder.titleView);
                }
                if (viewHolder.descView != null & NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.DESC)) {
                    ctaViews.add(viewHolder.descView);
                }
                if (viewHolder.ctaView != null & NativeConfigManager.getInstance(mContext).getViewTypes().contains(NativeViewType.CTA)) {
                    ctaViews.add(viewHolder.ctaView);
                }
            } else {
                // Default mode makes the title, description, icon, media (except for video orders)
                // and CTA views clickable, but never the root view.
                if (viewHolder.titleView != null) {
                    ctaViews.add(viewHolder.titleView);
                }
                if (viewHolder.descView != null) {
                    ctaViews.add(viewHolder.descView);
                }
                if (viewHolder.iconView != null) {
                    ctaViews.add(viewHolder.iconView);
                }
                if (viewHolder.mediaContainer != null && (adorder.getAdType() != OfferRequest.OfferRequestBuilder.NATIVE_VIDEO)) {
                    ctaViews.add(viewHolder.mediaContainer);
                }
                if (viewHolder.ctaView != null) {
                    ctaViews.add(viewHolder.ctaView);
                }
            }
            return ctaViews;
        }

        @Override
        public long getExpiredTime() {
            // Evaluates to 7,200,000, which is two hours counted in milliseconds.
            return 1000 * 60 * 60 * 2;
        }

        @Override
        protected void onDestroy() {
            // Clears only the views this ad loaded images into; each field stays null if its
            // branch in onPrepare never ran.
            if (null != mBannerView) {
                ImageLoader.clear(mContext, mBannerView);
            }
            if (null != mAdIconView) {
                ImageLoader.clear(mContext, mAdIconView);
            }
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        public void setContentNative(List<AdOrder> nativeAd) {
            // Only the first element is read, and a null element ends the method with no content
            // set; the builder marks the ad as native, not banner.
            AdOrder metaBean = nativeAd.get(0);
            if (metaBean == null){
                return;
            }
            new BaseNativeAd.Builder(this, mBaseAdParameter)
                    .setBanner(false)
                    .setNative(true)
                    .setCallToAction(metaBean.getCallToAction())
                    .setIconImageUrl(metaBean.getIconUrl())
                    .setMainImageUrl(metaBean.getImageUrl())
                    .setTitle(metaBean.getTitle())
                    .setText(metaBean.getDescription())
                    .build();
        }
    }
}
