/*
 * Supplies AdOptions for native ads, along with retry, interval, count, download-only and mute
 * settings, all read from the NativeAdOptionsBuilder it was built from. The options object keeps a
 * reference to that builder instead of copying its values, so builder setter calls made after
 * build still show up in its getters.
 */
package org.lorvaria.mediation.openapi;

import app.card.AdOptions;
import app.card.AdType;

public class NativeAdOptions implements AdOptions {

    private NativeAdOptionsBuilder options;

    NativeAdOptions(NativeAdOptionsBuilder builder) {
        this.options = builder;
    }

    @Override
    public boolean isAutoPlay() {
        return this.options.autoPlay;
    }

    @Override
    public long getTimeoutMillis() {
        return this.options.timeoutMillis;
    }

    @Override
    public boolean isEnabled() {
        return this.options.enabled;
    }

    @Override
    public AdType getAdType() {
        return this.options.adType;
    }

    public int getMaxRetry() {
        return this.options.maxRetry;
    }

    @Override
    public int getPriority() {
        return this.options.priority;
    }

    @Override
    public boolean isDeferred() {
        return this.options.lazyLoad;
    }

    public int getRetryDelay() {
        return this.options.retryDelay;
    }

    public int getMinInterval() {
        return this.options.minInterval;
    }

    public int getAdCount() {
        return this.options.adCount;
    }

    public boolean isDownloadOnly() {
        return this.options.downloadOnly;
    }

    public boolean isMuted() {
        return this.options.muted;
    }

    public static final class NativeAdOptionsBuilder {

        private AdType adType;

        private boolean autoPlay = false;

        /**
         * The defaults are a 20000 ms timeout, enabled, priority 1 and autoplay off. The builder
         * has no setters for timeoutMillis, lazyLoad, enabled, minInterval or muted, so those
         * getters always return these initial values, with lazyLoad false and minInterval 0.
         */
        private long timeoutMillis = 20000L;

        private boolean lazyLoad;

        private boolean enabled = true;

        private int priority = 1;

        private int retryDelay = 0;

        private int minInterval = 0;

        private int maxRetry;

        private int adCount = 0;

        private boolean downloadOnly = false;

        private boolean muted = false;

        /**
         * The ad type is the only constructor argument; no null check is made on it.
         */
        public NativeAdOptionsBuilder(AdType adType) {
            this.adType = adType;
        }

        public final NativeAdOptionsBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public final NativeAdOptionsBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public final NativeAdOptionsBuilder setDownloadOnly(boolean downloadOnly) {
            this.downloadOnly = downloadOnly;
            return this;
        }

        /**
         * Values are stored unchecked, so zero and negative numbers reach the getters unchanged.
         */
        public final NativeAdOptionsBuilder setMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public final NativeAdOptionsBuilder setRetryDelay(int retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }


        public final NativeAdOptionsBuilder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public final NativeAdOptions build() {

            return new NativeAdOptions(this);
        }

    }
}
