/*
 * Forwards ready ads to the ad managers as requests. Each method drops null, expired or otherwise
 * unready input, wraps the ad object in a new AdRequest and passes it, with its ids, to a
 * singleton manager. Both methods are static synchronized, so they share the class lock and never
 * run at the same time.
 */
package org.lorvaria.mediation.openapi;

import app.card.AdManager;
import app.card.AdRequest;
import app.card.NativeAdManager;

public class AdEventReporter {

    public static synchronized void reportNativeEvent(NativeAdWrapper adWrapper) {
        if (adWrapper == null) {
            return;
        }
        // An ad whose impression is already recorded, or that has expired, is not forwarded again.
        if (adWrapper.isImpressionRecorded() || adWrapper.isExpired()) {
            return;
        }
        if (adWrapper.getNativeAd() != null) {
            AdRequest adRequest = new AdRequest();
            adRequest.setAdData(adWrapper.getNativeAd());
            NativeAdManager.getInstance().requestAd(adWrapper.getUnitId(), adWrapper.getPlacementId(), adRequest);
        }

    }

    public static synchronized void reportAdEvent(HulkAd hulkAd) {
        if (hulkAd == null) {
            return;
        }
        if (!hulkAd.isLoaded() || hulkAd.isExpired()) {
            return;
        }
        if (hulkAd.getAdData() != null) {

            AdRequest adRequest = new AdRequest();
            // Only the first non-null slot in the order interstitial, reward video, splash, native
            // is forwarded; if all four are null, nothing is sent.
            if (hulkAd.getAdData().interstitialAd != null) {
                adRequest.setAdData(hulkAd.getAdData().interstitialAd);
                AdManager.getInstance().requestAd(hulkAd.getAdSource(), hulkAd.getPlacementId(), adRequest);
            } else if (hulkAd.getAdData().rewardVideoAd != null) {
                adRequest.setAdData(hulkAd.getAdData().rewardVideoAd);
                AdManager.getInstance().requestAd(hulkAd.getAdSource(), hulkAd.getPlacementId(), adRequest);
            } else if (hulkAd.getAdData().splashAd != null) {
                adRequest.setAdData(hulkAd.getAdData().splashAd);
                AdManager.getInstance().requestAd(hulkAd.getAdSource(), hulkAd.getPlacementId(), adRequest);
            } else if (hulkAd.getAdData().nativeAd != null) {
                adRequest.setAdData(hulkAd.getAdData().nativeAd);
                AdManager.getInstance().requestAd(hulkAd.getAdSource(), hulkAd.getPlacementId(), adRequest);
            }

        }

    }

}
