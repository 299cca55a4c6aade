/*
 * Supplies AdOptions for banner ads, reading the ad type, timeout and deferred flag from the
 * builder it was built from. Autoplay is always off, the options are always enabled and the
 * priority is fixed at 1. The built object keeps a reference to its builder instead of copying
 * values, so setter calls made after build still change what it returns.
 */
package org.lorvaria.mediation.openapi;

import android.view.View;

import app.card.AdOptions;
import app.card.AdType;

public class BannerAdOptions implements AdOptions {

    private BannerAdOptionsBuilder options;


    BannerAdOptions(BannerAdOptionsBuilder options) {
        this.options = options;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public long getTimeoutMillis() {
        return options.delayMillis;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public AdType getAdType() {
        return options.adType;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    public View getView() {
        return options.view;
    }

    @Override
    public boolean isDeferred() {
        return options.trackImpression;
    }

    public static final class BannerAdOptionsBuilder {

        private AdType adType;
        private View view;
        private long delayMillis;
        private boolean trackImpression;

        public BannerAdOptionsBuilder(AdType adType) {
            this.adType = adType;
        }

        public final BannerAdOptionsBuilder setDelayMillis(long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public final BannerAdOptions build() {
            return new BannerAdOptions(this);
        }

    }
}
