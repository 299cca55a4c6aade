/*
 * Collects display settings for an ad view through a chained builder and freezes them into public
 * final fields. Callers create an AdViewConfigBuilder around a container, apply setters in any
 * order, then call build. Each build copies the builder's current values into a new config, so
 * later setter calls don't change configs already built. The extras map is passed by reference, so
 * the builder and every config it builds share one map.
 */
package org.lorvaria.mediation.openapi;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdViewConfig {
    public final int timeoutSec;
    public final boolean showClose;
    public final int gravity;
    public final int width;
    public final int height;
    public final int marginTop;
    public final int marginBottom;
    public final int paddingLeft;
    public final int maxLines;
    public final int flags;
    public final int kind;
    public final String title;
    public final ViewGroup container;
    public final Bitmap icon;
    public final boolean autoRefresh;
    public final Map<String, Integer> extras;

    /**
     * Private, so a config can only come from AdViewConfigBuilder.build.
     */
    private AdViewConfig(AdViewConfigBuilder builder) {
        this.kind = builder.kind;
        this.width = builder.width;
        this.height = builder.height;
        this.marginTop = builder.marginTop;
        this.marginBottom = builder.marginBottom;
        this.maxLines = builder.maxLines;
        this.extras = builder.extras;
        this.container = builder.container;
        this.title = builder.title;
        this.gravity = builder.gravity;
        this.icon = builder.icon;
        this.timeoutSec = builder.timeoutSec;
        this.showClose = builder.showClose;
        this.autoRefresh = builder.autoRefresh;
        this.flags = builder.flags;
        this.paddingLeft = builder.paddingLeft;
    }

    public static final class AdViewConfigBuilder {
        private final int kind;

        /**
         * A timeout of 60 seconds applies when setTimeoutSec is never called.
         */
        private int timeoutSec = 60;

        private boolean showClose = false;

        /**
         * Fields without an initializer, such as gravity and the sizes, stay at 0, null or false
         * until set.
         */
        private int gravity;

        private int width;
        private int height;
        private int marginTop;
        private int marginBottom;
        private int paddingLeft;
        private int maxLines;
        private String title;
        private int flags = 0;
        private ViewGroup container;
        private Bitmap icon;
        private boolean autoRefresh = false;

        /**
         * The constructor replaces this with a new HashMap, so a built config never receives this
         * empty immutable map.
         */
        private Map<String, Integer> extras = Collections.emptyMap();

        public AdViewConfigBuilder(ViewGroup container) {

            this.container = container;
            // The builder has no setter for kind, so every config built here has kind 0.
            this.kind = 0;
            extras = new HashMap<>();

        }

        public final AdViewConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }


        public final AdViewConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public final AdViewConfigBuilder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public final AdViewConfigBuilder setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public final AdViewConfigBuilder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public final AdViewConfigBuilder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public final AdViewConfigBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public final AdViewConfig build() {
            return new AdViewConfig(this);
        }

        public final AdViewConfigBuilder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The value is stored as given with no range check, so zero or negative timeouts reach the
         * config unchanged.
         */
        public final AdViewConfigBuilder setTimeoutSec(int timeoutSec) {
            this.timeoutSec = timeoutSec;
            return this;
        }

        public final AdViewConfigBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public final AdViewConfigBuilder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

    }
}
