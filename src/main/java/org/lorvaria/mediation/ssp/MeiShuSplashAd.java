/*
 * Adapts splash ads to the mediation framework. loadAd builds a MeiShutaticSplashAd, whose
 * onHulkAdLoad checks the placement, clears the loaded flag and calls loadSplashAd. That method
 * makes a local `bc` instance; on load it stores the SplashAd and sets the flag before reporting
 * success. show(container) attaches the event listener, replaces the container's content with the
 * ad's view, using ImageLoader for the images, and then clears the flag, so each loaded ad is
 * placed only once.
 */
package org.lorvaria.mediation.ssp;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.card.AdStyle;
import app.card.AdError2;
import app.card.BaseSplashAd;
import app.card.ErrorCode;
import app.card.ImageLoader;
import app.card.PlacementConfigManager;
import app.card.SplashAdParams;
import app.card.SplashAdRequestParams;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.ssp.init.MeiShuInit;
import org.lorvaria.ssplib.SplashAd;
import org.lorvaria.ssplib.SplashAdEventListener;
import org.lorvaria.ssplib.SplashAdLoadListener;
import org.lorvaria.ssplib.SplashImageLoader;
import org.lorvaria.ssplib.bc;

public class MeiShuSplashAd extends BaseCustomNetWork<SplashAdParams, SplashAdRequestParams> {

  /**
   * Holds only the latest splash wrapper; destroy forwards to it.
   */
  private MeiShutaticSplashAd mMeiShuStaticSplashAd;

  private static final String TAG = "Hulk.MeiShuSplashAd";
  private static final boolean DEBUG = false;

  @Override
  public void init(Context context) {
    super.init(context);
    MeiShuInit.getInstance(context).initSsp();
  }

  @Override public void destroy() {
    if (mMeiShuStaticSplashAd != null) {
      mMeiShuStaticSplashAd.destroy();
    }
  }

  @Override public boolean isSupport() {
    try {
      // Returns true when "org.lorvaria.ssplib.bc" resolves; any Throwable from the lookup leads
      // to false.
      Class<?> aClass = Class.forName("org.lorvaria.ssplib.bc");
      if (aClass != null) {
        return true;
      }
    } catch (Throwable ignored) {
    }
    return false;
  }

  @Override
  public void loadAd(Context context, SplashAdParams params, SplashAdRequestParams para) {
    mMeiShuStaticSplashAd = new MeiShutaticSplashAd(context, params, para);
    mMeiShuStaticSplashAd.load();
  }

  @Override public String getSourceParseTag() {
    return "sps";
  }

  @Override public String getSourceTag() {
    return "ssp";
  }

  static class MeiShutaticSplashAd extends BaseSplashAd<SplashAd> {

    private static final int AD_TIMEOUT = 5 * 1000;
    private SplashAd mSplashAd;
    private bc splashAdLoader;
    /**
     * False at the start of every load, true once loaded, false again after show; isAdLoaded is
     * therefore true only between a load and the first show.
     */
    private boolean isAdLoad = false;

    public MeiShutaticSplashAd(Context context, SplashAdParams para, SplashAdRequestParams extraObject) {
      super(context, para, extraObject);
      this.mContext = context;
    }

    @Override public void setContentAd(SplashAd splashAd) {}

    @Override public AdStyle onHulkAdStyle() {
      return AdStyle.TYPE_SPLASH;
    }

    @Override public void onHulkAdLoad() {
      // A null or empty placement fails with PLACEMENTID_EMPTY before the flag is touched.
      if (TextUtils.isEmpty(mPlacementId)) {
        AdError2 adError =
            new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
        fail(adError, adError.message);
        return;
      }
      this.isAdLoad = false;
      loadSplashAd(mPlacementId);
    }

    /**
     * Empty because the `bc` instance lives only inside loadSplashAd, so no reference is kept here
     * to release.
     */
    @Override public void onHulkAdDestroy() {

    }

    @Override
    public BaseSplashAd<SplashAd> onHulkAdSucceed(SplashAd splashAd) {
      return this;
    }

    @Override public boolean isAdLoaded() {
      return isAdLoad;
    }

    @Override
    public void show(final ViewGroup container) {
      // Does nothing, and sends no notification, unless the ad is loaded, the container is
      // non-null and the ad object exists.
      if (isAdLoad && container != null) {
        if (mSplashAd != null) {
          // Unlike the interstitial adapter, events are wired at show time: skip goes to
          // notifyAdSkip, time-over to notifyAdTimeOver, click to notifyAdClicked and impression
          // to notifyAdDisplayed.
          mSplashAd.setEventListener(new SplashAdEventListener() {

            @Override public void onSkipClick() {
              notifyAdSkip();
            }

            @Override public void onTimeOver() {
              notifyAdTimeOver();
            }

            @Override public void onClick() {
              notifyAdClicked();
            }

            @Override public void onImpression() {
              notifyAdDisplayed();
            }
          });
          notifyCallShowAd();
          // The container is emptied so the splash view becomes its only child.
          container.removeAllViews();
          // The SplashImageLoader passed in sends image loads and cancels to ImageLoader.load and
          // ImageLoader.clear for the ad's views.
          container.addView(mSplashAd.createView(mContext, new SplashImageLoader() {

            @Override public void loadImage(String url, ImageView imageView) {
              ImageLoader.load(mContext, url, imageView);

            }

            public void cancel(String url, ImageView imageView) {
              ImageLoader.clear(mContext, imageView);
            }
          }));
          // Clearing the flag after the view is added makes a second show call a no-op.
          isAdLoad = false;
        }
      }
    }

    @Override
    public boolean isAllowAddCache() {
      return true;
    }

    private void loadSplashAd(String slotId) {
      if (TextUtils.isEmpty(slotId)) {
        AdError2 adError =
            new AdError2(ErrorCode.PLACEMENTID_EMPTY.code, ErrorCode.PLACEMENTID_EMPTY.message);
        fail(adError, adError.message);
        return;
      }
      String packageName = PlacementConfigManager.getInstance(mContext).getPackageName(slotId);
      bc adLoader;
      if (TextUtils.isEmpty(packageName)) {
        // An empty configured package name selects the three-argument constructor; otherwise the
        // name is passed fourth.
        adLoader = new bc(mContext, this.mBaseAdParameter.adPositionId, slotId);
      }else {
        adLoader = new bc(mContext, this.mBaseAdParameter.adPositionId, slotId,packageName);
      }

      adLoader.load(new SplashAdLoadListener() {
        @Override public void onAdLoaded(SplashAd splashAd) {
          // The flag and the ad are stored before succeed, so show works as soon as success is
          // reported.
          isAdLoad = true;
          mSplashAd = splashAd;
          succeed(splashAd);
        }

        @Override public void onFailed(int status, String message) {
          // Failures are mapped by MeiShuInit.getErrorCode, with text such as "ssp:204:no fill";
          // the flag stays false from the reset in onHulkAdLoad.
          fail(MeiShuInit.getErrorCode(status, message), "ssp:"+status+":"+message);
        }
      });
    }

    @Override
    public long getExpiredTime() {
      // Evaluates to 7,200,000, which is two hours counted in milliseconds, the same as the native
      // ad.
      return 1000 * 60 * 60 * 2;
    }

    @Override
    public boolean onHulkAdError(AdError2 error) {
      return false;
    }
  }

}
