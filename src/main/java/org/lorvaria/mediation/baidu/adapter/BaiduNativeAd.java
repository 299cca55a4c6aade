/*
 * Adapts the Baidu native feed SDK to the mediation framework's native ad contract. `loadAd`
 * starts a `BaiduNativeLoader`, which validates the app key and placement. It then requests feed
 * ads sized from the current activity's screen density. On success, the whole response list is
 * handed to `succeedList`, and `onHulkAdSucceed` wraps each `NativeResponse` in a
 * `BaiduStaticNativeAd`. That wrapper fills its builder fields from the response in
 * `setContentNative`. In `onPrepare` it binds the response to a caller-supplied
 * `NativeViewHolder`: icon, Baidu logo, video or image media, texts, SDK interaction registration
 * and click forwarding. `onDestroy` clears the images it loaded.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.card.AdType;
import app.card.AdStyle;
import app.card.NativeConfigManager;
import app.card.BaseAdLoader;
import app.card.BaseNativeAd;
import app.card.NativeAdRequestParams;
import app.card.NativeViewType;
import app.card.NativeAdParams;
import app.card.NativeViewHolder;
import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.ErrorCode;
import app.card.ImageLoader;
import app.card.ResolveAdData;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.component.XNativeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * 百度原生广告的适配器
 */


public class BaiduNativeAd extends BaseCustomNetWork<NativeAdParams, NativeAdRequestParams> {
    private static final String TAG = "Hulk.BaiduNativeAd";
    private BaiduNativeLoader mBaiduNativeLoader;
    /**
     * Not final and never assigned here, so it stays false and every `Log` call guarded by it is
     * skipped.
     */
    private static boolean DEBUG;

    @Override
    public void init(Context context) {
        super.init(context);
        BaiduInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        if (DEBUG){
            Log.d(TAG, "NativeAd support ");
        }
        try {
            // Support is decided only by whether this SDK class loads. Any `Throwable` is caught
            // and turns into false, with a log only when `DEBUG` is on.
            Class cl = Class.forName("com.baidu.mobad.feeds.BaiduNative");
            if (DEBUG){
                Log.d(TAG, "NativeAd support "+cl);
            }
            if (cl != null) {
                return true;
            }

        } catch (Throwable ignored) {
            if (DEBUG){
                Log.e(TAG, "NativeAd not support", ignored);
            }
        }
        return false;
    }

    @Override
    public void loadAd(Context context, NativeAdParams adParams, NativeAdRequestParams adRequest) {
        // Each call replaces the previous loader reference with a new one before starting the
        // load.
        mBaiduNativeLoader = new BaiduNativeLoader(context, adParams, adRequest);
        mBaiduNativeLoader.load();
    }

    @Override
    public void destroy() {

    }


    @Override
    public String getSourceParseTag() {
        return "bdn";
    }

    @Override
    public String getSourceTag() {
        return "bd";
    }

    /**
     * Runs one native feed request and reports its outcome to the base loader through
     * `succeedList` or `fail`.
     */
    static class BaiduNativeLoader extends BaseAdLoader<NativeResponse> {

        private Context mContext;
        public BaiduNativeLoader(Context context, NativeAdParams adParams, NativeAdRequestParams adRequest) {
            super(context, adParams, adRequest);
            mContext = context;
        }

        @Override
        public void onHulkAdLoad() {
            String appId = BaiduInitHelper.getAppKey(mContext);
            // The app key is checked before initialization, so a missing key fails with
            // `AD_SDK_NOT_INIT` even when the helper could otherwise initialize.
            if (TextUtils.isEmpty(appId)) {
                if (DEBUG){
                    Log.d(TAG, "onHulkAdLoad: AppKey is empty");
                }
                AdError2 error = new AdError2(ErrorCode.AD_SDK_NOT_INIT.errorCode, ErrorCode.AD_SDK_NOT_INIT.errorMsg);
                fail(error, error.code);
                return;
            }

            // Initializes lazily when `init(Context)` has not already done so.
            if (!BaiduInitHelper.isInit) {
                BaiduInitHelper.init(mContext);
            }

            if (TextUtils.isEmpty(placementId)) {
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.errorCode, ErrorCode.PLACEMENTID_EMPTY.errorMsg);
                fail(error, error.code);
                return;
            }
            loadNativeAd(placementId);

        }



        @Override
        public BaseNativeAd<NativeResponse> onHulkAdSucceed(NativeResponse ad) {
            // Each returned response is wrapped together with this loader, so the native ad can
            // refer back to the request that produced it.
            return new BaiduStaticNativeAd(mContext,this,ad);
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_NATIVE;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            // Returns false for every error.
            return false;
        }

        private void loadNativeAd(String adPlaceId){
            // Repeats the placement check so that this method also fails cleanly when it is called
            // on its own.
            if (TextUtils.isEmpty(adPlaceId)){
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.errorCode, ErrorCode.PLACEMENTID_EMPTY.errorMsg);
                fail(error, error.code);
                return;
            }
            WeakReference<Activity> a= ActivityTracker.getInstance().getActivityRef();
            // The request needs a live activity for screen metrics and for the SDK manager. A
            // missing or cleared reference fails with `ACTIVITY_EMPTY`.
            if (a == null || a.get() == null) {
                AdError2 error = new AdError2(ErrorCode.ACTIVITY_EMPTY.errorCode, ErrorCode.ACTIVITY_EMPTY.errorMsg);
                fail(error, error.code);
                return;
            }


            // 请求尺寸按屏幕密度换算，并设置下载类广告的二次确认策略
            DisplayMetrics dm = new DisplayMetrics();
            a.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The requested size is 640×360 density-independent units scaled to pixels and
            // truncated by the int cast. For example, density 2.75 gives 1760×990, and density 3.0
            // gives 1920×1080.
            float factory = dm.density;

            RequestParameters parameters = new RequestParameters.Builder()
                    .setWidth((int) (640 * factory))
                    .setHeight((int) (360 * factory))
                    .downloadAppConfirmPolicy(1)
                    .build();
            // The manager is created per request and held only in this local variable.
            BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(a.get(), adPlaceId);
            mBaiduNativeManager.loadFeedAd(parameters, new BaiduNativeManager.NativeLoadListener() {
                @Override
                public void onLoadFail(String message, String code) {
                    if (DEBUG){
                        Log.d(TAG, "onLoadFail: ");
                    }
                }

                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    if (list != null && list.size() > 0) {
                        // The ad type is taken from the first response only, even when the list
                        // holds several. It is recorded on `mLoadAdBase` only when that object
                        // exists.
                        AdType  adType =  list.get(0).getAdMaterialType().equals(NativeResponse.MaterialType.VIDEO.getValue()) ? AdType.AD_TYPE_VIDEO:AdType.AD_TYPE_IMAGE;
                        if (mLoadAdBase != null){
                            mLoadAdBase.adType = adType;
                        }
                        succeedList(list);
                    } else {
                        // A null or empty list counts as no fill.
                        AdError2 error = new AdError2(ErrorCode.NETWORK_NO_FILL.errorCode, ErrorCode.NETWORK_NO_FILL.errorMsg);
                        fail(error, error.code);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    if (DEBUG){
                        Log.d(TAG, "onNativeFail reason:" + nativeErrorCode.name());
                    }

                    AdError2 error;
                    // Maps the SDK error enum onto the framework's codes. Any value not listed
                    // becomes `UNSPECIFIED`. The tag is the mapped code with a "bd:" prefix.
                    switch (nativeErrorCode){
                        case INTERNAL_ERROR:
                            error = new AdError2(ErrorCode.INTERNAL_ERROR.errorCode, ErrorCode.INTERNAL_ERROR.errorMsg);
                            break;
                        case CONFIG_ERROR:
                            error = new AdError2(ErrorCode.CONFIG_ERROR.errorCode, ErrorCode.CONFIG_ERROR.errorMsg);
                            break;
                        case LOAD_AD_FAILED:
                            error = new AdError2(ErrorCode.LOAD_AD_FAILED.errorCode, ErrorCode.LOAD_AD_FAILED.errorMsg);
                            break;
                        default:
                            error = new AdError2(ErrorCode.UNSPECIFIED.errorCode, ErrorCode.UNSPECIFIED.errorMsg);
                    }
                    fail(error, "bd:"+error.code);
                }

                @Override
                public void onVideoDownloadSuccess() {

                }

                @Override
                public void onVideoDownloadFailed() {

                }

                @Override
                public void onLpClosed() {

                }
            });
        }


        @Override
        public void onHulkAdDestroy() {

        }
    }


    /**
     * Wraps one `NativeResponse` as a framework native ad. It renders the response into a
     * `NativeViewHolder` and tracks the image views it fills so they can be cleared later.
     */
    static class BaiduStaticNativeAd extends BaseNativeAd<NativeResponse> {

        private NativeResponse mNativeResponse;
        private ImageView mBannerView;
        private ImageView mAdIconView;
        private ImageView mLogoView;
        private Context mContext;
        public BaiduStaticNativeAd(Context context, BaseAdLoader<NativeResponse> baseAdLoader, NativeResponse nativeResponse) {
            super(context,baseAdLoader,nativeResponse);
            this.mNativeResponse = nativeResponse;
            mContext = context;
        }

        /**
         * 获取广告数据
         *
         * @return ResolveAdData
         */
        @Override
        public ResolveAdData  getResolveAdData() {
            // Computed once from the response and the base parameters, then cached for later
            // calls.
            if (mResolveAdData == null) {
                mResolveAdData = BaiduInitHelper.getBaiduStaticNativeAdvertiserInfo(mNativeResponse, mBaseAdParameter);
            }
            return mResolveAdData;
        }

        @Override
        public void showDislikeDialog() {

        }

        @Override
        protected void onPrepare(final NativeViewHolder nativeViewHolder, List<View> clickViewList) {
            if (DEBUG){
                Log.d(TAG, "onPrepare thread :" + Thread.currentThread().getName());
            }
            // Reported before any checks, so it fires even when a null holder, response or root
            // view stops rendering.
            notifyCallShowAd();
            if (nativeViewHolder == null) {
                return;
            }
            if (mNativeResponse == null) {
                //mNativeResponse为空时不做处理，以免空指针异常
                return;
            }
            // The root view is required because interaction registration at the end of this method
            // uses it.
            if (nativeViewHolder.rootView == null){
                return;
            }
            AppActivity.a(nativeViewHolder.appActivityOption);
            if (nativeViewHolder.iconImageView != null) {
                // The icon is loaded only when the builder's icon URL is non-empty and the raw
                // response icon URL is non-null. `setContentNative` fills the first from the
                // second. The view is kept for clearing in `onDestroy`.
                if (!TextUtils.isEmpty(this.getIconImageUrl()) && mNativeResponse.getIconUrl() != null) {
                    mAdIconView = nativeViewHolder.iconImageView;
                    ImageLoader.loadImage(mContext, getIconImageUrl(), nativeViewHolder.iconImageView);
                }
            }

            if (nativeViewHolder.adChoiceContainer != null){
                // The Baidu logo view is created here and appended to the ad choice container with
                // right gravity. It is kept in `mLogoView` so its image can be cleared later.
                if (mNativeResponse.getBaiduLogoUrl() != null) {
                    FrameLayout.LayoutParams layoutParams
                            = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.RIGHT;
                    mLogoView = new ImageView(mContext);
                    mLogoView.setLayoutParams(layoutParams);
                    mLogoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ImageLoader.loadImage(mContext, mNativeResponse.getBaiduLogoUrl(), mLogoView);
                    nativeViewHolder.adChoiceContainer.addView(mLogoView);
                }
            }

            if (nativeViewHolder.mediaViewContainer != null) {
                // Clears the container first so that re-preparing the same holder does not stack
                // media views.
                nativeViewHolder.mediaViewContainer.removeAllViews();
                if (DEBUG){
                    Log.e(TAG, "当前广告的类型时="+mNativeResponse.getAdMaterialType());
                }
                // Video material gets an SDK `XNativeView` bound to the response and rendered.
                // Other material falls through to a plain image, and only when the response has an
                // image URL.
                if (mNativeResponse.getAdMaterialType().equals(NativeResponse.MaterialType.VIDEO.getValue())) {
                    XNativeView videoView = new XNativeView(mContext);
                    // `fillMediaHeight` chooses between filling the container's height and
                    // wrapping the content.
                    int height = nativeViewHolder.fillMediaHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                    videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    videoView.setTag("9004");
                    nativeViewHolder.mediaViewContainer.addView(videoView);
                    //设置数据
                    videoView.setNativeItem(mNativeResponse);
                    //设置监听
                    videoView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                        @Override
                        public void onNativeViewClick(XNativeView view) {
                            if (DEBUG){
                                Log.e(TAG, "当前播放的视频组件是="+view);
                            }
                        }
                    });
                    // 渲染
                    videoView.render();
                } else if (!TextUtils.isEmpty(mNativeResponse.getImageUrl())) {
                    mBannerView = new ImageView(nativeViewHolder.mediaViewContainer.getContext());
                    mBannerView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int height = nativeViewHolder.fillMediaHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                    mBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    nativeViewHolder.mediaViewContainer.addView(mBannerView);
                    // The null check is on the builder's main image URL, but the image loaded is
                    // the raw response URL that `setContentNative` copied into it.
                    if (getMainImageUrl() != null) {
                        ImageLoader.loadImage(mContext, mNativeResponse.getImageUrl(), mBannerView);
                    }
                }
            }
            if (nativeViewHolder.titleView != null) {
                TextView view = nativeViewHolder.titleView;
                String title = mNativeResponse.getTitle();
                if (view != null && title != null) {
                    view.setText(title);
                }
            }

            if (nativeViewHolder.textView != null) {
                TextView view = nativeViewHolder.textView;
                String desc = mNativeResponse.getDesc();
                if (view != null && desc != null) {
                    view.setText(desc);
                }
            }

            if (nativeViewHolder.callToActionView != null) {
                TextView view = nativeViewHolder.callToActionView;
                // Uses the builder's call-to-action text set in `setContentNative`, not a value
                // read from the response.
                String callToAction = getCallToAction();
                if (view != null && callToAction != null) {
                    view.setText(callToAction);
                }
            }

            // Registers the root view with the SDK. The SDK's click and exposure callbacks become
            // `notifyAdClicked` and `notifyAdImpressed`, while union clicks and status changes are
            // not forwarded.
            mNativeResponse.registerViewForInteraction(nativeViewHolder.rootView, new NativeResponse.AdInteractionListener(){

                @Override
                public void onAdClick() {
                    if (DEBUG){
                        Log.d(TAG, "onAdClick: ");
                    }
                    notifyAdClicked();
                }

                @Override
                public void onADExposed() {
                    if (DEBUG) {
                        Log.d(TAG, "onADExposed: ");
                    }
                    notifyAdImpressed();
                }

                @Override
                public void onADStatusChanged() {

                }

                @Override
                public void onAdUnionClick() {
                    if (DEBUG){
                        Log.d(TAG, "onAdUnionClick: ");
                    }
                }

            });
            List<View> clickViews = setCTAViews(nativeViewHolder);
            // Each chosen view gets a listener that hands the click to the SDK's `handleClick`. On
            // Android this replaces any click listener the view already had.
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DEBUG){
                            Log.i(TAG, "setOnClickListener："+v.toString());
                        }
                        mNativeResponse.handleClick(v);
                    }
                });
            }
        }

        /**
         * Chooses which holder views act as click areas. Zone clicking applies when the configured
         * ad unit ids are empty or contain this ad's unit id, and the ad's position is also in the
         * configured positions. In that case, each non-null view whose type is listed in the
         * configured click view types is added. Otherwise a fixed set is used.
         */
        private List<View> setCTAViews(NativeViewHolder nativeViewHolder){
            List<View> list = new ArrayList<>();
            //控制该广告是否启用区域点击
            boolean showZone = false;
            // `mBaseAdParameter` is null-checked before its unit id is read. For example, with
            // configured ids containing "u1" and this ad's unit "u1", `showZone` becomes true.
            if (TextUtils.isEmpty(NativeConfigManager.getInstance(mContext).getAdUnitIds()) ||
                    (mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getAdUnitIds().contains(mBaseAdParameter.adUnitId))){
                showZone = true;
            }
            // 根据配置添加点击区域
            if (mBaseAdParameter != null && NativeConfigManager.getInstance(mContext).getAdPositions().contains(mBaseAdParameter.adPosition) && showZone){
                // 添加大卡片区域
                if (nativeViewHolder.rootView != null && NativeConfigManager.getInstance(mContext).getClickViewTypes().contains(NativeViewType.ROOT_VIEW)){
                    list.add(nativeViewHolder.rootView);
                }
                // 添加图片区域
                if (nativeViewHolder.mediaViewContainer != null && NativeConfigManager.getInstance(mContext).getClickViewTypes().contains(NativeViewType.MEDIA_VIEW)){
                    list.add(nativeViewHolder.mediaViewContainer);
                }
                // 添加图标区域
                if (nativeViewHolder.iconImageView != null && NativeConfigManager.getInstance(mContext).getClickViewTypes().contains(NativeViewType.ICON_VIEW)){
                    list.add(nativeViewHolder.iconImageView);
                }
                // 添加标题区域
                if (nativeViewHolder.titleView != null&NativeConfigManager.getInstance(mContext).getClickViewTypes().contains(NativeViewType.TITLE_VIEW)){
                    list.add(nativeViewHolder.titleView);
                }
                // 添加内容区域
                if (nativeViewHolder.textView != null&NativeConfigManager.getInstance(mContext).getClickViewTypes().contains(NativeViewType.TEXT_VIEW)){
                    list.add(nativeViewHolder.textView);
                }
                // 添加按钮点击区域
                if (nativeViewHolder.callToActionView != null&NativeConfigManager.getInstance(mContext).getClickViewTypes().contains(NativeViewType.CALL_TO_ACTION_VIEW)){
                    list.add(nativeViewHolder.callToActionView);
                }
            }else {
                // The fallback adds title, text, icon, media container and call-to-action, in that
                // order, skipping any that are null. It never adds the root view.
                if (nativeViewHolder.titleView != null) {
                    list.add(nativeViewHolder.titleView);
                }
                if (nativeViewHolder.textView != null) {
                    list.add(nativeViewHolder.textView);
                }
                if (nativeViewHolder.iconImageView != null) {
                    list.add(nativeViewHolder.iconImageView);
                }
                if (nativeViewHolder.mediaViewContainer != null) {
                    list.add(nativeViewHolder.mediaViewContainer);
                }
                if (nativeViewHolder.callToActionView != null) {
                    list.add(nativeViewHolder.callToActionView);
                }
            }
            return  list;
        }

        @Override
        protected void onDestroy() {
            // Clears only the images loaded into the tracked logo, banner and icon views. The
            // video view is not tracked, and fields left null because `onPrepare` skipped them are
            // ignored.
            if (mLogoView != null) {
                ImageLoader.clearImage(mContext, mLogoView);
            }

            if (mBannerView != null) {
                ImageLoader.clearImage(mContext, mBannerView);
            }

            if (mAdIconView != null) {
                ImageLoader.clearImage(mContext, mAdIconView);
            }
        }

        @Override
        public void setContentNative(NativeResponse nativeResponse) {
            if (nativeResponse != null){
                // Falls back to the image type when the loader did not record a type from the
                // first response.
                AdType adType = mBaseAdParameter.adType != null? mBaseAdParameter.adType: AdType.AD_TYPE_IMAGE;
                new Builder(this,mBaseAdParameter)
                        .setIsBanner(false).setIsNative(true)
                        .setAdType(adType).setCallToAction(nativeResponse.isDownloadApp()?"下载":"查看")
                        .setIconImageUrl(nativeResponse.getIconUrl()).setMainImageUrl(nativeResponse.getImageUrl())
                        .setTitle(nativeResponse.getTitle()).setText(nativeResponse.getDesc())
                        .build();
            }
        }

        @Override
        public long getExpiredTime() {
            // Evaluates to 1,800,000: 3000 × 60 = 180,000, then × 10. This is the same value the
            // interstitial adapter uses.
            return (3000 * 60) * 10;
        }
    }
}
