/*
 * Adapts the Baidu interstitial SDK to the mediation framework's custom network contract. `loadAd`
 * creates a `BaiduStaticInterstitialAd` and calls `load()` on it. The loader's `onHulkAdLoad`
 * checks the app key and placement, then `loadInteractionAd` builds an `InterstitialAd` on the
 * tracked current activity. The SDK listener turns ready, present, click, dismiss and fail
 * callbacks into `succeed`, `notify*` and `fail` calls. The last created loader is kept so
 * `destroy()` can reach its SDK ad.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.card.AdRequestParams;
import app.card.AdStyle;
import app.card.AdError2;
import app.card.ActivityTracker;
import app.card.CustomAdBase;
import app.card.ErrorCode;
import app.card.ResolveAdData;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.AdParams;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

/**
 * Both Baidu adapters here report source tag "bd". This one is told apart by parse tag "bd1", the
 * native one by "bdn".
 */
public class BaiduInterstitialAd extends BaseCustomNetWork<AdParams, AdRequestParams> {
    private static final String TAG = "Hulk.BaiduInterstitialAd";

    private static final boolean DEBUG = false;
    private BaiduStaticInterstitialAd mBaiduStaticInterstitialAd;

    @Override
    public void init(final Context context) {
        super.init(context);
        // Initializes the SDK helper as soon as the network is initialized. `onHulkAdLoad` still
        // checks `BaiduInitHelper.isInit` and initializes lazily if this has not run.
        BaiduInitHelper.init(context);
    }

    @Override
    public void destroy() {
        if (mBaiduStaticInterstitialAd != null) {
            mBaiduStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Support depends only on whether the named SDK class can be loaded. Any `Throwable`,
            // such as a missing class or a linkage error, is swallowed and reported as
            // unsupported.
            Class cl = Class.forName("com.baidu.mobads.h");
            if (cl != null) {
                return true;
            }

        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void loadAd(final Context context, final AdParams oyAdParameter,
                       final AdRequestParams requestParameters) {
        // Each `loadAd` replaces the stored loader with a fresh one, so `destroy()` only reaches
        // the most recent request.
        mBaiduStaticInterstitialAd = new BaiduStaticInterstitialAd(context, oyAdParameter,
                requestParameters);
        mBaiduStaticInterstitialAd.load();

    }

    @Override
    public String getSourceParseTag() {
        return "bd1";
    }

    @Override
    public String getSourceTag() {
        return "bd";
    }


    /**
     * Holds one interstitial request and its SDK ad object, from loading through showing to
     * destruction.
     */
    static class BaiduStaticInterstitialAd extends CustomAdBase<InterstitialAd> {

        private InterstitialAd mInterstitialAd;
        private boolean isAdLoad = false;

        public BaiduStaticInterstitialAd(final Context context, final AdParams oyAdParameter,
                                         final AdRequestParams requestParameters) {
            super(context, oyAdParameter, requestParameters);
            mContext = context;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public boolean onHulkAdError(final AdError2 error) {
            // Returns false for every error.
            return false;
        }

        /**
         * 获取广告数据
         * @return ResolveAdData
         */
        @Override
        public ResolveAdData  getResolveAdData() {
            // Built once from the SDK ad and the base parameters, then cached. Calls made before
            // `mInterstitialAd` is set pass null to the helper.
            if (mResolveAdData == null) {
                mResolveAdData = BaiduInitHelper.getBaiDuInterstitialAdvertiserInfo(mInterstitialAd, mBaseAdParameter);
            }
            return mResolveAdData;
        }

        @Override
        public void onHulkAdLoad() {
            String appId = BaiduInitHelper.getAppKey(mContext);
            // A missing app key fails with `AD_SDK_NOT_INIT` before any SDK call or initialization
            // is attempted.
            if (TextUtils.isEmpty(appId)) {
                AdError2 error = new AdError2(ErrorCode.AD_SDK_NOT_INIT.errorCode, ErrorCode.AD_SDK_NOT_INIT.errorMsg);
                fail(error, error.code);
                return;
            }

            if (!BaiduInitHelper.isInit) {
                BaiduInitHelper.init(mContext);
            }

            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.errorCode, ErrorCode.PLACEMENTID_EMPTY.errorMsg);
                fail(error, error.code);
                return;
            }
            // Clears the ready flag before a new request. Only the listener's `onAdReady` sets it
            // back to true.
            isAdLoad = false;
            loadInteractionAd(mPlacementId);
        }

        @Override
        public CustomAdBase<InterstitialAd> onHulkAdSucceed(InterstitialAd ad) {
            this.mInterstitialAd = ad;
            return this;
        }

        @Override
        public void setContentAd(InterstitialAd ad) {

        }

        @Override
        public boolean isAdLoaded() {
            // Readiness comes from the SDK's `isAdReady()`, not from the `isAdLoad` flag. Before
            // loading, or after `onHulkAdDestroy`, this is false.
            if (mInterstitialAd != null){
               return mInterstitialAd.isAdReady();
            }
            return false;
        }

        @Override
        public void show() {
            if (mInterstitialAd != null) {
                // Showing needs a live tracked activity. If the reference is missing or cleared,
                // nothing happens and `notifyCallShowAd` is not reported.
                WeakReference<Activity> a= ActivityTracker.getInstance().getActivityRef();
                if (a != null && a.get()!= null){
                    notifyCallShowAd();
                    mInterstitialAd.showAd(a.get());
                }
            }
        }

        @Override
        public void onHulkAdDestroy() {
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
                // Nulling the field makes later `show`, `isAdLoaded` and destroy calls no-ops.
                mInterstitialAd = null;
            }
        }

        @Override
        public boolean isExpired() {
            return super.isExpired();
        }

        @Override
        public long getExpiredTime() {
            // Evaluates to 1,800,000: 3000 × 60 = 180,000, then × 10.
            return (3000 * 60) * 10;
        }

        private void loadInteractionAd(String adPlaceId) {
            WeakReference<Activity> a= ActivityTracker.getInstance().getActivityRef();
            if (a != null && a.get() != null){
                // The SDK ad is bound to the activity that is current at load time, not to the
                // stored context.
                mInterstitialAd = new InterstitialAd(a.get(), adPlaceId);
                mInterstitialAd.setListener(new InterstitialAdListener() {
                    @Override
                    public void onAdReady() {
                        //插屏广告请求成功回调
                        isAdLoad = true;
                        // Passes the ad that this listener was attached to.
                        succeed(mInterstitialAd);
                    }

                    @Override
                    public void onAdPresent() {
                        //展示插屏广告回调
                        notifyAdDisplayed();
                    }

                    @Override
                    public void onAdClick(final InterstitialAd interstitialAd) {
                        notifyAdClicked();
                        //点击插屏广告回调
                    }

                    @Override
                    public void onAdDismissed() {
                        //插屏广告主动关闭回调
                        notifyAdDismissed();
                    }

                    @Override
                    public void onAdFailed(String arg0) {
                        //插屏广告请求失败回调
                        if (TextUtils.isEmpty(arg0)){
                            // `TextUtils.isEmpty` is true for both null and "". A null message
                            // still produces the tag "bd:null", while "" gives "bd:".
                            AdError2 error = new AdError2(ErrorCode.UNSPECIFIED.errorCode, ErrorCode.UNSPECIFIED.errorMsg);
                            fail(error, "bd:"+arg0);
                        }else{
                            // A non-empty SDK message is used as the error code and is repeated,
                            // prefixed with "bd:", in the failure tag. For example, "timeout"
                            // becomes code "timeout" and tag "bd:timeout".
                            AdError2 error = new AdError2(arg0, "unknow","bd:"+arg0,"unknow");
                            fail(error, "bd:"+arg0);
                        }
                    }


                });
                // 加载插屏广告数据
                mInterstitialAd.loadAd();
            }else{
                // Without a live activity, no SDK ad is created and the request fails with
                // `ACTIVITY_EMPTY`.
                AdError2 error = new AdError2(ErrorCode.ACTIVITY_EMPTY.errorCode, ErrorCode.ACTIVITY_EMPTY.errorMsg);
                fail(error, error.code);
            }

        }
    }
}
