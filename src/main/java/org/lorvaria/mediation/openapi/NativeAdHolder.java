/*
 * Pairs a NativeAdLoader with the ad supplied through setAd, and routes show, listener and
 * teardown calls to whichever of the two applies. Load-side calls go to the loader. Display and
 * event calls go to the ad and do nothing until setAd has supplied one. Loader and ad are torn
 * down separately, by release and destroy.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.view.ViewGroup;

import app.card.AdDownloadListener;
import app.card.BaseSplashAd;
import app.card.NativeAdLoader;
import app.card.NativeEventListener;
import app.card.NativeLoadListener;

import org.lorvaria.mediation.core.base.BaseAdHolder;

public class NativeAdHolder extends BaseAdHolder {

    private NativeAdLoader loader;

    private BaseSplashAd ad;

    private BannerAdOptions options;

    public NativeAdHolder(Context context, String unitId, String placementId, BannerAdOptions options) {
        // The loader is given the application context rather than the caller's, and the holder
        // registers itself on the loader right after creating it.
        loader = new NativeAdLoader(context.getApplicationContext(), unitId, placementId, options);
        this.options = options;
        loader.setHolder(this);
    }

    public String getSourceTag() {
        if (ad != null) {
            return ad.sourceTag;
        }
        return "";
    }

    public String getSourceTypeTag() {
        if (ad != null) {
            return ad.sourceTypeTag;
        }
        return "";
    }

    public String getPlacement() {
        if (ad != null) {
            return ad.mPlacementId;
        }
        return "";
    }

    public void show(ViewGroup viewGroup) {
        if (ad != null) {
            ad.show(viewGroup);
        }
    }

    public void load() {
        if (loader != null) {
            loader.load();
        }
    }

    public void setLoadListener(final NativeLoadListener loadListener) {
        if (loader != null) {
            loader.setLoadListener(loadListener);
        }
    }

    public void destroy() {
        if (ad != null) {
            ad.destroy();
        }
    }

    /**
     * After release the loader is null, so later load and setLoadListener calls are silently
     * ignored.
     */
    public void release() {
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
    }


    public void setEventListener(NativeEventListener eventListener) {
        if (ad != null) {
            ad.setEventListener(eventListener);
        }
    }

    public void setAd(BaseSplashAd ad) {
        this.ad = ad;
    }

    public void setDownloadListener(AdDownloadListener downloadListener) {
        if (ad != null) {
            ad.setDownloadEventListener(downloadListener);
        }
    }

}
