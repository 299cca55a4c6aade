/*
 * Loads a banner ad for a placement under rate limits from SspConfig and SspRecorder. Once the ad
 * loads and the config allows, it is overlaid on the activity's window after a configured delay.
 * canLoad gates each request on the placement being enabled, a fill cap, the minimum interval
 * since the last load, the request time window and a final config check. One BannerLoader is
 * created on first use and kept, and release() destroys it and cancels any pending delayed show.
 */
package org.lorvaria.mediation.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.card.AdError;
import app.card.AdLoadInfo;
import app.card.AdType;
import app.card.BannerAdListener;
import app.card.SspConfig;
import app.card.SspRecorder;

import java.lang.ref.WeakReference;

import org.lorvaria.mediation.R;

public class SspLoadHelper {

    private Context context;
    private BannerLoader loader;
    private Handler handler;
    private FrameLayout rootLayout;
    private View adView;

    public SspLoadHelper(Context context) {
        // The handler uses the main looper, so the delayed show runs on the UI thread wherever
        // onAdLoaded is called from.
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void loadAd(final Activity activity,final String placementId, String unitId) {
        // The callbacks below capture only this weak reference, so a pending show does not keep
        // the activity alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (activityRef.get() == null || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(unitId)) {
            return;
        }

        if (!canLoad(placementId)) {
            return;
        }

        // Created once; later calls reuse this loader with the IDs and options of the first call.
        if (loader == null) {
            NativeAdOptions options = new NativeAdOptions.NativeAdOptionsBuilder(AdType.BANNER_TYPE_600_90).
                    setPriority(1).setDownloadOnly(true).setMaxRetry(30).setAutoPlay(true).build();
            loader = new BannerLoader(context, placementId, unitId, options);
        }

        // If the loader already reports ready, the call ends without replacing the listener or
        // loading again.
        if (loader.isReady()) {
            return;
        }

        loader.setListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(final NativeAdWrapper nativeAdWrapper, boolean b) {
                // The load time is recorded on every successful load and feeds the interval check
                // in canLoad.
                SspRecorder.saveLoadTime(context, placementId);
                long delay = SspConfig.getInstance(context).getShowDelay(placementId);
                if (SspConfig.getInstance(context).shouldShow(placementId)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fill count is raised before the show, even if the activity has
                            // since been collected and showNativeAd returns early.
                            int lastCount = SspRecorder.getFillCount(context, placementId);
                            SspRecorder.setFillCount(context, placementId, lastCount + 1);
                            showNativeAd(activityRef.get(), nativeAdWrapper);
                        }
                    }, delay);
                }
            }

            @Override
            public void onLoadInfo(AdLoadInfo loadInfo) {

            }

            @Override
            public void onAdFailed(AdError adError, AdLoadInfo loadInfo) {

            }
        });

        loader.load();
    }

    private void showNativeAd(Activity activity, NativeAdWrapper nativeAdWrapper) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (activityRef.get() == null) {
            return;
        }
        rootLayout = (FrameLayout) activityRef.get().getWindow().getDecorView();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ssp_native_ad, null);
        // A banner added by an earlier call is detached first, so at most one stays attached.
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = view;
        ViewGroup viewGroup = view.findViewById(R.id.result_root_view);
        nativeAdWrapper.bindView(new AdViewConfig.AdViewConfigBuilder(viewGroup)
                .setGravity(R.id.mediaView_native)
                .setMarginBottom(R.id.imageView_icon)
                .setWidth(R.id.textview_title)
                .setHeight(R.id.textview_summary)
                .setMaxLines(R.id.adchoice)
                .setMarginTop(R.id.button_install)
                .build());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner is added straight to the decor view, cast to FrameLayout, so it sits over the
        // activity's content at full width.
        rootLayout.addView(view, layoutParams);
    }

    private boolean canLoad(String placementId) {
        if (!SspConfig.getInstance(context).isEnabled(placementId)) {
            return false;
        }
        // resetIfNeeded runs before the fill count is read, so the cap is checked against any
        // reset it makes.
        SspRecorder.resetIfNeeded(context, placementId);
        int maxCount = SspConfig.getInstance(context).getMaxFillCount(placementId);
        if (SspRecorder.getFillCount(context, placementId) >= maxCount) {
            Log.d("Hulk.HulkSSPLoadHelper", "\u5f53\u65e5\u5e7f\u544a\u586b\u5145\u6570\u5df2\u5230\u8fbe\u4e0a\u9650");
            return false;
        }
        long lastTime = SspRecorder.getLastLoadTime(context, placementId);
        long fillInterval = SspConfig.getInstance(context).getFillInterval(placementId);
        long offsetInterval = SspConfig.getInstance(context).getOffsetInterval(placementId);
        // Time elapsed since the last recorded load must reach fill plus offset interval; e.g.
        // with 60000 and 5000 ms, a load 64000 ms after the last one is refused and one at 65000
        // ms passes.
        if ((System.currentTimeMillis() - lastTime) < (fillInterval + offsetInterval)) {
            Log.d("Hulk.HulkSSPLoadHelper", "\u6ca1\u6709\u8d85\u8fc7\u8bf7\u6c42\u95f4\u9694\u65f6\u95f4");
            return false;
        }
        if (!SspConfig.getInstance(context).isInRequestTime(placementId)) {
            Log.d("Hulk.HulkSSPLoadHelper", "\u4e0d\u5728\u8bf7\u6c42\u5e7f\u544a\u7684\u65f6\u95f4\u6bb5\u5185");
            return false;
        }
        if (!SspConfig.getInstance(context).canRequest(placementId)) {
            return false;
        }

        return true;
    }

    public void release() {
        if (loader != null) {
            loader.destroy();
        }

        if (handler != null) {
            // A null token removes every pending callback, so a delayed show queued by onAdLoaded
            // never runs after release.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
