/*
 * Supplies LoadParams from a builder: the built object holds the builder itself and reads its
 * fields on every call, so values are read live rather than copied at build time.
 */
package org.lorvaria.mediation.openapi;

import app.card.AdType;
import app.card.LoadParams;

public class AdLoadParams implements LoadParams {

    private AdLoadParamsBuilder params;

    /**
     * Package-private, so code outside this package gets instances only through
     * AdLoadParamsBuilder.build().
     */
    AdLoadParams(AdLoadParamsBuilder adLoadParams) {
        params = adLoadParams;
    }


    @Override
    public long getTimeout() {
        return params.timeoutMillis;
    }

    @Override
    public boolean isFirstFlag() {
        return params.firstFlag;
    }

    @Override
    public boolean isCacheOnly() {
        // Fixed answers: loads are never cache-only, and getAdCount below always asks for exactly
        // one ad.
        return false;
    }

    @Override
    public AdType getAdType() {
        return params.adType;
    }

    @Override
    public int getAdCount() {
        return 1;
    }

    @Override
    public boolean isSecondFlag() {
        return params.secondFlag;
    }

    public static final class AdLoadParamsBuilder {
        private AdType adType;
        private boolean firstFlag;
        private boolean secondFlag;
        private long timeoutMillis;

        public AdLoadParamsBuilder(AdType adType) {
            this.adType = adType;
        }

        public final AdLoadParamsBuilder setFirstFlag(boolean firstFlag) {
            this.firstFlag = firstFlag;
            return this;
        }

        public final AdLoadParams build() {
            return new AdLoadParams(this);
        }
    }


}
