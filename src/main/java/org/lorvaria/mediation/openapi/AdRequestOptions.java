/*
 * Holds SDK-wide request options built through AdRequestOptionsBuilder: primary and fallback
 * network class-name lists, an optional skip check and a tag. The built object keeps a reference
 * to its builder and reads every value through it. Setters called on the builder after build()
 * therefore still change what the options report, and two builds from one builder share state.
 */
package org.lorvaria.mediation.openapi;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdRequestOptions {

    private AdRequestOptionsBuilder builder;

    private AdRequestOptions(AdRequestOptionsBuilder builder) {
        this.builder = builder;
    }

    public List<String> getNetworks() {
        return builder.networks;
    }

    public List<String> getFallbackNetworks() {
        return builder.fallbackNetworks;
    }

    public boolean isSkipAllowed() {
        // With no SkipChecker set, skipping is allowed; otherwise the checker is asked anew on
        // each call, so the answer can change between calls.
        if (builder.skipChecker == null) {
            return true;
        }
        return builder.skipChecker.check();
    }

    public String getTag() {
        // Null and empty tags both come back as "", so callers never receive null here.
        if (TextUtils.isEmpty(builder.tag)) {
            return "";
        }

        return builder.tag;
    }

    public boolean isVerbose() {
        return builder.verbose;
    }

    public boolean isAutoLoad() {
        return builder.autoLoad;
    }

    public boolean isRetryEnabled() {
        return builder.retryEnabled;
    }

    public interface SkipChecker {
        boolean check();
    }

    public static final class AdRequestOptionsBuilder {
        private List<String> networks = new ArrayList<>();
        private List<String> fallbackNetworks = new ArrayList<>();
        private int count;
        private boolean skipAllowed = true;
        private String tag;
        private boolean verbose = true;
        private boolean autoLoad = false;
        private boolean retryEnabled = true;
        private SkipChecker skipChecker;


        public AdRequestOptionsBuilder() {
        }

        /**
         * Copies into the builder's own list after clearing it, so a second call replaces rather
         * than appends and later edits to the caller's list have no effect; a null argument makes
         * addAll throw NullPointerException.
         */
        public final AdRequestOptionsBuilder setNetworks(List<String> networks) {
            this.networks.clear();
            this.networks.addAll(networks);
            return this;
        }

        public final AdRequestOptionsBuilder setFallbackNetworks(List<String> fallbackNetworks) {
            this.fallbackNetworks.clear();
            this.fallbackNetworks.addAll(fallbackNetworks);
            return this;
        }

        public final AdRequestOptionsBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public final AdRequestOptionsBuilder setSkipChecker(SkipChecker skipChecker) {
            this.skipChecker = skipChecker;
            return this;
        }

        public final AdRequestOptionsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public final AdRequestOptions build() {
            return new AdRequestOptions(this);
        }
    }

}
