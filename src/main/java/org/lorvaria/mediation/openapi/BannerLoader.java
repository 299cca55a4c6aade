/*
 * Forwards listener, load, show and readiness calls to a BannerAdLoader built on the application
 * context, and ignores them once destroyed.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;

import app.card.BannerAdListener;
import app.card.BannerAdLoader;

public class BannerLoader {

    private BannerAdLoader loader;

    public BannerLoader(Context context, String unitId, String placementId, NativeAdOptions options) {
        loader = new BannerAdLoader(context.getApplicationContext(), unitId, placementId, options);
    }

    public void setListener(BannerAdListener listener) {
        if (loader != null) {
            loader.setListener(listener);
        }
    }

    public void load() {
        if (loader != null) {
            loader.load();
        }
    }

    public void show() {
        if (loader != null) {
            loader.show();
        }
    }

    public boolean isReady() {
        if (loader != null) {
            return loader.isReady();
        }
        return false;
    }

    public void destroy() {
        if (loader != null) {
            // Nulling the loader turns every later call into a no-op and makes isReady() return
            // false, and a repeated destroy() does nothing.
            loader.destroy();
            loader = null;
        }
    }
}
