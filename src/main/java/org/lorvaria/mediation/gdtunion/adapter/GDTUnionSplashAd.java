/*
 * Adapts the splash ad from the com.qq.e SDK to the mediation base classes. loadAd builds a
 * GDTUnionStaticSplashAd and calls load, which leads to onHulkAdLoad; that creates a SplashAD and
 * fetches it without displaying it. The SDK listener turns SDK events into base-class calls: a
 * load calls succeed, a missing ad calls fail with a mapped error, each tick updates the skip view
 * and records the remaining time, and a dismissal reports either a skip or a time-over. show draws
 * the ad only after the load flag is set and while the SDK object is still held.
 */
package org.lorvaria.mediation.gdtunion.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import app.card.AdError2;
import app.card.AdStyle;
import app.card.BaseSplashAd;
import app.card.ResolveAdData;
import app.card.SplashAdParams;
import app.card.SplashAdRequestParams;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;

import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.gdtunion.uitls.GDTHelper;

/**
 * 广点通聚合 开屏 适配
 */
public class GDTUnionSplashAd extends BaseCustomNetWork<SplashAdParams, SplashAdRequestParams> {
    private static final boolean DEBUG = false;

    private static final String TAG = "Hulk.GDTUnionSplashAd";

    /**
     * Holds the SDK splash object, the load flag and the countdown state. The listener writes
     * these, and show, isAdLoaded and getExpiredTime read them.
     */
    static class GDTUnionStaticSplashAd extends BaseSplashAd<SplashAD> {
        /**
         * Fallback timeout of 3000 ms, used when mTimeout is zero or negative.
         */
        private static final int AD_TIMEOUT = 3 * 1000;
        private boolean isAdLoad;

        private SplashAD mSplashAD;
        //倒计时
        private long mTimeOver = 900;
        /**
         * Remaining milliseconds from the latest onADTick. It stays 0 until the first tick, so a
         * dismissal before any tick counts as time over.
         */
        private long mAdTick = 0;

        /**
         * Default validity of 30 minutes (1,800,000 ms), replaced when onADLoaded fires.
         */
        private long expiredTime = 30 * 60 * 1000;
        SplashADListener splashADListener = new SplashADListener() {
            @Override
            public void onADLoaded(long expireTime) {
                // The SDK's expireTime is measured on the elapsedRealtime clock, so the stored
                // value is the time left. For example, expireTime 1,900,000 read at
                // elapsedRealtime 100,000 stores 1,800,000.
                expiredTime = expireTime - SystemClock.elapsedRealtime();
                isAdLoad = true;
                // The flag is set before succeed is called with the fetched object.
                succeed(mSplashAD);
            }

            @Override
            public void onADDismissed() {
                // More than 900 ms left at dismissal means the countdown was cut short, so it is a
                // skip; otherwise the countdown ended. A last tick of 2400 gives skip, and 500
                // gives time over.
                if (mAdTick > mTimeOver) {
                    notifyAdSkip();
                } else {
                    notifyAdTimeOver();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // The mapped error carries the structured code, and the message keeps the raw SDK
                // code and text behind "tx:".
                AdError2 errorCode = GDTHelper.getErrorCode(error);
                fail(errorCode, "tx:" + error.getErrorCode() + ":" + error.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                notifyAdDisplayed();
            }

            @Override
            public void onADClicked() {
                notifyAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                mAdTick = millisUntilFinished;
                // The instanceof test already excludes null. The seconds are rounded: 2400 ms
                // becomes 2.4, which shows as "跳过 2", while 2600 ms shows as "跳过 3".
                if (mSkipView != null && mSkipView instanceof TextView) {
                    ((TextView) mSkipView).setText(String.format("跳过 %d", Math.round(millisUntilFinished / 1000f)));
                }
            }

            @Override
            public void onADExposure() {
                notifyAdExposure();
            }

        };

        public GDTUnionStaticSplashAd(Context context, SplashAdParams adParams, SplashAdRequestParams adRequestParams) {
            super(context, adParams, adRequestParams);
            this.mContext = context;
        }

        @Override
        public ResolveAdData getResolveAdData() {
            // Parsed once and cached. A null result from the reflective parse is not cached, so
            // the next call parses again.
            if (mResolveAdData == null) {
                mResolveAdData = GDTHelper.parseGDTSplashInfo(mSplashAD, mBaseAdParameter);
            }
            return mResolveAdData;
        }


        @Override
        public AdStyle onHulkAdStyle() {
            return AdStyle.TYPE_SPLASH;
        }

        @Override
        public boolean onHulkAdError(AdError2 error) {
            // Returns false for every error.
            return false;
        }

        @Override
        public void onHulkAdLoad() {
            // The flag is cleared so that a reload is not reported as loaded until the new
            // onADLoaded fires.
            isAdLoad = false;
            loadSplashAd(mPlacementId);
        }

        @Override
        public BaseSplashAd<SplashAD> onHulkAdSucceed(SplashAD splashAD) {
            this.mSplashAD = splashAD;
            return this;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoad;
        }

        @Override
        public void setContentAd(SplashAD splashAD) {

        }

        @Override
        public void show(ViewGroup viewGroup) {
            // Does nothing unless the ad is loaded, a container is given and the SDK object has
            // not been destroyed. The container is emptied before the SDK draws into it.
            if (isAdLoad && viewGroup != null && null != mSplashAD) {
                notifyCallShowAd();
                viewGroup.removeAllViews();
                mSplashAD.showAd(viewGroup);
            }
        }

        @Override
        public void onHulkAdDestroy() {
            // Clearing the reference makes later show calls do nothing.
            mSplashAD = null;
        }

        @Override
        public long getExpiredTime() {
            return expiredTime;
        }

        private void loadSplashAd(String placementId) {
            GDTHelper.checkInit(mContext);
            if (mTimeout <= 0) {
                mTimeout = AD_TIMEOUT;
            }

            // When a skip view exists it is handed to the SDK, and onADTick writes the countdown
            // into it.
            if (mSkipView != null) {
                mSplashAD = new SplashAD(mContext, mSkipView, placementId, splashADListener, mTimeout
                );
            } else {
                mSplashAD = new SplashAD(mContext, placementId, splashADListener, mTimeout);
            }
            // Only fetches; display waits for show.
            mSplashAD.fetchAdOnly();
        }

        @Override
        public boolean isAllowAddCache() {
            return true;
        }

        /**
         * 通过反射，获取广告关键信息
         */
        public static void getSplashAdInfo(SplashAD splashAD, BaseAdParameter baseAdParameter) {
            // Walks a chain of declared fields through reflection. Any missing field, null link or
            // access failure ends inside the catch, and no error is raised.
            try {
                if (splashAD != null && baseAdParameter != null) {
                    Class<? extends SplashAD> klass = splashAD.getClass();
                    Field aField = klass.getDeclaredField("a");
                    aField.setAccessible(true);
                    Object object = aField.get(splashAD);
                    String name = object.getClass().getName();

                    Field a = object.getClass().getDeclaredField("a");
                    a.setAccessible(true);
                    Object d = a.get(object);

                    Field g = d.getClass().getDeclaredField("g");
                    g.setAccessible(true);
                    Object obj = g.get(d);

                    Class<?> aClass = obj.getClass();
                    Field aT = aClass.getDeclaredField("T");
                    aT.setAccessible(true);
                    Field aV = aClass.getDeclaredField("V");
                    aV.setAccessible(true);
                    Field aW = aClass.getDeclaredField("W");
                    aW.setAccessible(true);
                    Field aX = aClass.getDeclaredField("X");
                    aX.setAccessible(true);

                    Class<?> aSuper = obj.getClass().getSuperclass();
                    Field B = aSuper.getDeclaredField("B");
                    B.setAccessible(true);
                    Field G = aSuper.getDeclaredField("G");
                    G.setAccessible(true);
                }
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void destroy() {
        // Acts only on the ad from the most recent loadAd, and only if loadAd has run.
        if (mGDTUnionStaticSplashAd != null) {
            mGDTUnionStaticSplashAd.destroy();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        GDTHelper.init(context);
    }

    @Override
    public String getSourceParseTag() {
        return "txs";
    }

    @Override
    public String getSourceTag() {
        return "tx";
    }

    @Override
    public boolean isSupport() {
        try {
            // Reports support only when the SDK class is on the classpath. Any Throwable, such as
            // a missing class, yields false.
            Class<?> aClass = Class.forName("com.qq.e.ads.splash.SplashAD");
            if (aClass != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Each loadAd replaces this reference.
     */
    private GDTUnionStaticSplashAd mGDTUnionStaticSplashAd;

    @Override
    public void loadAd(Context context, SplashAdParams adParams, SplashAdRequestParams adRequestParams) {
        mGDTUnionStaticSplashAd = new GDTUnionStaticSplashAd(context, adParams, adRequestParams);
        mGDTUnionStaticSplashAd.load();
    }
}
