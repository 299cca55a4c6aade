/*
 * Wraps a network-specific BaseNativeAd behind plain getters that turn a null ad or empty strings
 * into defaults, and binds the ad into a host view. When bindView gets a container that carries a
 * view key, the wrapper subscribes to the shared ViewObservable. It releases itself, destroying
 * the ad, when that same key is broadcast.
 */
package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.card.AdAction;
import app.card.AdCategory;
import app.card.AdapterListener;
import app.card.BaseNativeAd;
import app.card.NativeEventListener;
import app.card.NativeViewHolder;
import app.card.ViewObservable;
import app.card.ViewTagHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.lorvaria.mediation.core.base.BaseAd;

/**
 * 广告的包装，这里和具体的网络广告隔离
 */

public class NativeAdWrapper extends BaseAd implements Observer {

    final Context appContext;

    final BaseNativeAd nativeAd;
    private NativeEventListener eventListener;
    private AdapterListener adapterListener;
    private String observedKey;

    public NativeAdWrapper(Context context, BaseNativeAd nativeAd) {
        appContext = context.getApplicationContext();
        this.nativeAd = nativeAd;
    }

    /**
     * The listener is stored and also handed straight to the ad when one is present.
     */
    public void setEventListener(NativeEventListener eventListener) {
        this.eventListener = eventListener;
        if (nativeAd != null) {
            nativeAd.setNativeEventListener(this.eventListener);
        }
    }

    public String getUnitId() {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getUnitId())) {
            return "";
        } else {
            return nativeAd.getUnitId();
        }
    }

    public String getTitle() {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getTitle())) {
            return "";
        } else {
            return nativeAd.getTitle();
        }
    }

    public String getText() {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getText())) {
            return "";
        } else {
            return nativeAd.getText();
        }
    }

    public String getImageUrl() {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getMainImageUrl())) {
            return "";
        } else {
            return nativeAd.getMainImageUrl();
        }
    }

    public AdCategory getAdCategory() {
        if (nativeAd == null) {
            return AdCategory.AD_TYPE_IMAGE;
        } else {
            return nativeAd.getAdCategory();
        }
    }

    public AdAction getAdAction() {
        if (nativeAd == null) {
            return AdAction.TYPE_OTHER;
        } else {
            return nativeAd.getAdAction();
        }
    }

    /**
     * A null ad counts as not destroyed, so bindView and clearView still run and only skip the ad
     * calls.
     */
    public boolean isDestroyed() {
        if (nativeAd == null) {
            return false;
        }

        return nativeAd.isDestroyed();
    }

    public boolean isExpired() {
        if (nativeAd == null) {
            return false;
        }
        return nativeAd.isExpired();
    }

    public BaseNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * A missing ad is reported as native.
     */
    public boolean isNative() {
        if (nativeAd == null) {
            return true;
        }
        return nativeAd.isNative();
    }

    public String getPlacementId() {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getPlacementId())) {
            return "";
        } else {
            return nativeAd.getPlacementId();
        }
    }

    public String getSourceTag() {
        if (nativeAd == null) {
            return "";
        } else {
            // Unlike the other string getters, this one returns null unchanged when sourceTag is
            // unset.
            return nativeAd.sourceTag;
        }
    }

    public String getSourceTypeTag() {
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.sourceTypeTag)) {
            return "";
        } else {
            return nativeAd.sourceTypeTag;
        }
    }


    /**
     * Delegates with no click views; the two-argument overload repeats the destroyed check.
     */
    public void bindView(AdViewConfig config) {
        if (isDestroyed()) {
            return;
        }

        bindView(config, null);
    }

    public void bindView(AdViewConfig config,
                         List<View> clickViews) {

        if (isDestroyed()) {
            return;
        }

        // config must be non-null, since its container is read first; the observer is registered
        // before the view holder is built and the ad prepared.
        registerObserver(config.container);
        NativeViewHolder holder = NativeViewHolder.create(config.container, config);
        if (nativeAd != null) {
            nativeAd.prepare(holder, clickViews);
        }
    }

    private void registerObserver(ViewGroup viewGroup) {
        // Containers without a view key are not observed, so such an ad is released only by an
        // explicit release() call.
        String key = ViewTagHelper.getViewKey(viewGroup);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Only one key is kept, so binding again to another keyed container moves the release
        // trigger there; addObserver ignores a wrapper already registered, so one subscription
        // serves both binds.
        observedKey = key;
        ViewObservable.getInstance().addObserver(this);
    }

    public void clearView(View view) {
        if (isDestroyed()) {
            return;
        }

        if (nativeAd != null) {
            nativeAd.clear(view);
        }
    }

    public void release() {
        // The observer is removed even for a destroyed ad, so release() always ends the
        // subscription; the ad is destroyed and the listeners dropped only if it was not already
        // destroyed.
        ViewObservable.getInstance().deleteObserver(this);
        if (isDestroyed()) {
            return;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        adapterListener = null;
        eventListener = null;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a non-empty String argument equal to the observed key triggers release, e.g.
        // broadcasting "a" while observing "b" does nothing, and non-String arguments are ignored.
        String key = null;
        if (arg instanceof String) {
            key = (String) arg;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (observedKey.equals(key)) {
            ViewObservable.getInstance().deleteObserver(this);
            release();
        }

    }

    public boolean isImpressionRecorded() {
        if (nativeAd != null) {
            return nativeAd.isRecordedImpression();
        }

        return false;
    }
}
