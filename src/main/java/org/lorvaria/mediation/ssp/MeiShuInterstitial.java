/*
 * Adapts interstitial ads to the mediation framework. init hands setup to the MeiShuInit
 * singleton, and each loadAd call builds a fresh MeiShuStaticInterstitialAd and calls load on it.
 * In that wrapper, onHulkAdLoad checks the placement, builds the `al` instance and starts loading.
 * The load listener records the ad, reports success, copies offer details into the request
 * parameters and forwards impression, click and close events. show needs a live top activity from
 * ActivityTracker; the loaded flag and ad reference set by the listener are what isAdLoaded and
 * show read.
 */
package org.lorvaria.mediation.ssp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.card.AdRequestParams;
import app.card.AdStyle;
import app.card.ActivityTracker;
import app.card.AdError2;
import app.card.CustomAdBase;
import app.card.ErrorCode;
import app.card.PlacementConfigManager;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.InterstitialAdParams;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.InterstitialAd;
import org.lorvaria.ssplib.InterstitialAdEventListener;
import org.lorvaria.ssplib.InterstitialAdImpl;
import org.lorvaria.ssplib.InterstitialAdLoadListener;
import org.lorvaria.ssplib.al;

public class MeiShuInterstitial extends BaseCustomNetWork<InterstitialAdParams, AdRequestParams> {

    public static final boolean DEBUG = false;
    public static final String TAG = "MeiShuInterstitial";
    /**
     * Holds only the wrapper from the latest loadAd call, so destroy reaches that one and no
     * earlier wrapper.
     */
    private MeiShuStaticInterstitialAd interstitialAd;

    @Override
    public void init(Context context) {
        super.init(context);
        // super.init runs first, then the shared MeiShuInit instance for this context is told to
        // initialise; the native and splash adapters make the same call.
        MeiShuInit.getInstance(context).initSsp();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Returns true when the class "org.lorvaria.ssplib.al" resolves; any Throwable from
            // the lookup, such as a missing class, ends in the false return below.
            if (Class.forName("org.lorvaria.ssplib.al") != null) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, InterstitialAdParams extraObject, AdRequestParams adRequestParams) {

        // A new wrapper replaces the field each call; the previous wrapper is not destroyed here.
        interstitialAd = new MeiShuStaticInterstitialAd(context, extraObject, adRequestParams);
        interstitialAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "ssp1";
    }

    @Override
    public String getSourceTag() {
        return "ssp";
    }

    static class MeiShuStaticInterstitialAd extends CustomAdBase<InterstitialAd> {
        private InterstitialAd interstitialAd;
        /**
         * Set true in loadSuccess and false in loadFail; it stays true after show, because nothing
         * resets it there.
         */
        private boolean isLoaded;
        private al interstitialAdLoader;
        private Context mContext;

        public MeiShuStaticInterstitialAd(Context context, InterstitialAdParams extraObject, AdRequestParams baseAdParameter) {
            super(context, extraObject, baseAdParameter);
            this.mContext = context;
        }

        @Override
        public void setContentAd(InterstitialAd interstitialAd) {
        }

        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            // A null or empty placement fails at once with PLACEMENTID_EMPTY, and no loader is
            // built, so onHulkAdDestroy then finds the loader field null.
            if (TextUtils.isEmpty(getPlacementID())) {
                AdError2 adError = new AdError2(ErrorCode.PLACEMENTID_EMPTY.code,
                        ErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError, adError.message);
                return;
            }
            // The placement's configured package name decides the constructor: an empty result
            // uses the three-argument form, otherwise the name goes in as a fourth argument.
            String packageName = PlacementConfigManager.getInstance(mContext).getPackageName(getPlacementID());
            if (TextUtils.isEmpty(packageName)) {
                interstitialAdLoader = new al(mContext, this.mBaseAdParameter.adPositionId, getPlacementID());
            } else {
                interstitialAdLoader = new al(mContext, this.mBaseAdParameter.adPositionId, getPlacementID(), packageName);
            }
            loadInterstitial();
        }

        private void loadInterstitial() {
            interstitialAdLoader.load(new InterstitialAdLoadListener() {
                @Override
                public void loadSuccess(InterstitialAdImpl adOffer) {
                    // The flag and the ad are stored before succeed is called, so code reacting to
                    // success already sees isAdLoaded true and show has an ad to use.
                    isLoaded = true;
                    interstitialAd = adOffer;
                    succeed(adOffer);
                    // Offer and creative ids and the package name are copied only when both the
                    // request parameters and the offer exist, after success has already been
                    // reported.
                    if (mBaseAdParameter != null && adOffer.getOffer() != null) {
                        mBaseAdParameter.offerId = adOffer.getOffer().getOfferId();
                        mBaseAdParameter.creativeId = adOffer.getOffer().getCreativeId();
                        mBaseAdParameter.offerPackageName = adOffer.getOffer().getPackageName();
                    }
                    // Events are wired at load time, so impressions, clicks and closes reach the
                    // framework no matter who later calls show.
                    adOffer.setEventListener(new InterstitialAdEventListener() {
                        @Override
                        public void onImpression() {
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onClick() {
                            notifyAdClicked();
                        }

                        @Override
                        public void onClose() {
                            notifyAdDismissed();
                        }

                    });
                }

                @Override
                public void loadFail(String message, int status) {
                    isLoaded = false;
                    // The status and message are mapped by MeiShuInit.getErrorCode, and the text
                    // has the form "ssp:<status>:<message>"; for example, status 204 with "no
                    // fill" gives "ssp:204:no fill".
                    fail(MeiShuInit.getErrorCode(status, message), "ssp:" + status + ":" + message);
                }
            });
        }

        @Override
        public void onHulkAdDestroy() {
            if (interstitialAdLoader != null) {
                interstitialAdLoader.destroy();
            }
        }

        @Override
        public CustomAdBase<InterstitialAd> onHulkAdSucceed(InterstitialAd nativeAd) {
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isLoaded;
        }

        @Override
        public void show() {
            // Without a tracked top activity, or when it has been collected, show returns silently
            // and notifyCallShowAd is not sent.
            WeakReference<Activity> topActivity = ActivityTracker.getInstance().getTopActivity();
            if (topActivity == null || topActivity.get() == null) {
                return;
            }
            notifyCallShowAd();
            interstitialAd.show(topActivity.get());
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            // Returns false for every error.
            return false;
        }
    }
}
