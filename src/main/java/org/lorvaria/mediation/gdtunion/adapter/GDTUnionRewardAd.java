/*
 * Adapts the com.qq.e rewarded video SDK to the mediation framework's reward ad contract. loadAd
 * creates a GDTUnionStaticRewardAd that acts as both loader and ad, since onHulkAdSucceed returns
 * itself. onHulkAdLoad checks the placement id, clears the loaded flag and builds a RewardVideoAD.
 * Its listener sets the flag and calls succeed, forwards show, exposure, reward, click and close
 * events, and maps errors to fail. show plays the video at most once per successful load.
 */
package org.lorvaria.mediation.gdtunion.adapter;

import android.content.Context;
import android.text.TextUtils;

import app.card.AdError2;
import app.card.AdStyle;
import card.BaseRewardAd;
import app.card.ErrorCode;
import card.ResolveAdData;
import card.RewardAdParams;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.BaseAdUnit;
import org.lorvaria.mediation.gdtunion.uitls.GDTHelper;
import org.lorvaria.mediation.openapi.EmptyPlaceholder;

public class GDTUnionRewardAd extends BaseCustomNetWork<BaseAdUnit, RewardAdParams> {
    private static final boolean DEBUG = false;
    private static final String TAG = "Hulk.GDTUnionRewardAd";

    /**
     * Holds the ad from the latest loadAd call, so destroy can forward to it.
     */
    private GDTUnionStaticRewardAd mGDTUnionStaticRewardAd;

    @Override
    public void init(Context context) {
        super.init(context);
        GDTHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        try {
            // Any Throwable while resolving the SDK class makes the adapter report no support.
            Class t = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            if (t != null) {
                return true;
            }

        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, BaseAdUnit adUnit, RewardAdParams requestParams) {
        mGDTUnionStaticRewardAd = new GDTUnionStaticRewardAd(context, adUnit, requestParams);
        mGDTUnionStaticRewardAd.load();
    }

    @Override
    public void destroy() {
        if (mGDTUnionStaticRewardAd != null) {
            mGDTUnionStaticRewardAd.destroy();
        }
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag is specific to rewarded video; "tx" is shared with the native express
        // adapter.
        return "txr";
    }

    @Override
    public String getSourceTag() {
        return "tx";
    }

    static class GDTUnionStaticRewardAd extends BaseRewardAd<RewardVideoAD> {
        /**
         * True from onADLoad until show runs or a new load starts; isAdLoaded reports it.
         */
        private boolean isAdLoad = false;
        private RewardVideoAD mRrewardVideoAD;

        public GDTUnionStaticRewardAd(Context context, BaseAdUnit baseAdUnit, RewardAdParams baseAdRequest) {
            super(context, baseAdUnit, baseAdRequest);
            // Sets the base class's context, which loadRewardAd passes to the SDK.
            this.mContext = context;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            if (mResolveAdData == null) {
                // Parsed from the SDK object once; a non-null result is then reused.
                mResolveAdData = GDTHelper.parseGDTRewardInfo(mRrewardVideoAD, mBaseAdParameter);
            }
            return mResolveAdData;
        }

        @Override
        public AdStyle onHulkAdStyle() {
            // Reports the interstitial style for this rewarded ad.
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            if (TextUtils.isEmpty(mPlacementId)) {
                AdError2 error = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
                fail(error, error.message);
                return;
            }
            // Cleared before the request, so isAdLoaded stays false while a new load is pending.
            isAdLoad = false;
            loadRewardAd(mPlacementId);
        }


        @Override
        public BaseRewardAd<RewardVideoAD> onHulkAdSucceed(RewardVideoAD rewardVideoAD) {
            // Returns itself, because the loader and the ad are the same object.
            return this;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            return false;
        }

        @Override
        public void setContentAd(RewardVideoAD data) {

        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void show() {
            // Does nothing unless loaded. The flag is cleared even when the SDK object is null or
            // already shown, so a second call is a no-op until the next load.
            if (isAdLoad) {
                if (mRrewardVideoAD != null && !mRrewardVideoAD.hasShown()) {
                    notifyCallShowAd();
                    mRrewardVideoAD.showAD();
                }
                isAdLoad = false;
            }
        }

        @Override
        public void onHulkAdDestroy() {
            if (mRrewardVideoAD != null) {
                mRrewardVideoAD = null;
            }
        }

        private void loadRewardAd(String posId) {
            GDTHelper.checkInit(mContext);
            // The field is assigned before loadAD runs, so succeed in onADLoad receives this
            // object.
            mRrewardVideoAD = new RewardVideoAD(mContext, posId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // The flag is set before succeed, so code reacting to success already sees
                    // isAdLoaded as true.
                    isAdLoad = true;
                    succeed(mRrewardVideoAD);
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                    notifyAdDisplayed();
                }

                @Override
                public void onADExpose() {
                    notifyAdExposure();
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The SDK's reward map is ignored; listeners always get an EmptyPlaceholder.
                    notifyRewarded(new EmptyPlaceholder());
                }

                @Override
                public void onADClick() {
                    notifyAdClicked();
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onADClose() {
                    notifyAdDismissed();
                }

                @Override
                public void onError(AdError adError) {
                    AdError2 error = GDTHelper.getErrorCode(adError);
                    // Uses the same "tx:code:message" format as the native express adapter.
                    fail(error, "tx:" + adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            });
            mRrewardVideoAD.loadAD();
        }
    }
}
