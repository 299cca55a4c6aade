/*
 * A set of view IDs plus a container view, held in final fields, that records where each native ad
 * element lives; it is filled through NativeViewBindingBuilder. HulkAd passes it to
 * MediationNatActivity.setViewBinding, and isInvalid() lets callers reject a binding that lacks
 * the container or a required ID.
 */
package org.lorvaria.mediation.openapi;

import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NativeViewBinding {

    /**
     * Each ID defaults to 0 when its setter is not called, which isInvalid treats as missing.
     */
    public final int typeId;
    public final int titleId;
    public final int summaryId;
    public final int installButtonId;
    public final int unusedId;
    public final int iconId;
    public final int ratingId;

    public final ViewGroup container;

    /**
     * The map object is the builder's own, not a copy.
     */
    public final Map<String, Integer> clickViewMap;
    public final String placeholder;
    public final int adChoiceId;
    public final int mediaViewId;

    private NativeViewBinding(NativeViewBindingBuilder builder) {
        this.typeId = builder.typeId;
        this.titleId = builder.titleId;
        this.summaryId = builder.summaryId;
        this.installButtonId = builder.installButtonId;
        this.unusedId = builder.unusedId;
        this.iconId = builder.iconId;
        this.ratingId = builder.ratingId;
        this.clickViewMap = builder.clickViewMap;
        this.container = builder.container;
        this.placeholder = builder.placeholder;
        this.adChoiceId = builder.adChoiceId;
        this.mediaViewId = builder.mediaViewId;
    }

    /**
     * Zero stands for an unset resource ID, and title, summary, install button, ad choice, rating,
     * icon and media view must all be set; e.g. a binding with every setter except setRatingId
     * called is invalid.
     */
    public boolean isInvalid() {
        return container == null
                || titleId == 0
                || summaryId == 0
                || installButtonId == 0
                || adChoiceId == 0
                || ratingId == 0
                || iconId == 0
                || mediaViewId == 0;
    }

    public static final class NativeViewBindingBuilder {
        private final int typeId;
        private int titleId;
        private int summaryId;
        private int installButtonId;
        private int unusedId;
        private int iconId;
        private int ratingId;
        private int adChoiceId;
        private int mediaViewId;
        /**
         * Replaced by a fresh HashMap in the constructor, so each builder starts with its own
         * mutable map.
         */
        private Map<String, Integer> clickViewMap = Collections.emptyMap();
        private ViewGroup container;
        private String placeholder;

        /**
         * The container is taken as given; passing null builds a binding that isInvalid() rejects.
         */
        public NativeViewBindingBuilder(ViewGroup container) {
            this.container = container;
            typeId = 0;
            clickViewMap = new HashMap<>();
        }

        public final NativeViewBindingBuilder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public final NativeViewBindingBuilder setSummaryId(int summaryId) {
            this.summaryId = summaryId;
            return this;
        }

        public final NativeViewBindingBuilder setInstallButtonId(int installButtonId) {
            this.installButtonId = installButtonId;
            return this;
        }

        public final NativeViewBindingBuilder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public final NativeViewBindingBuilder setRatingId(int ratingId) {
            this.ratingId = ratingId;
            return this;
        }

        public final NativeViewBindingBuilder setAdChoiceId(int adChoiceId) {
            this.adChoiceId = adChoiceId;
            return this;
        }

        public final NativeViewBindingBuilder setMediaViewId(int mediaViewId) {
            this.mediaViewId = mediaViewId;
            return this;
        }

        /**
         * Fields are copied at build time, so setter calls after build() do not affect the
         * returned binding, except that the click map object is shared.
         */
        public final NativeViewBinding build() {
            return new NativeViewBinding(this);
        }
    }
}
