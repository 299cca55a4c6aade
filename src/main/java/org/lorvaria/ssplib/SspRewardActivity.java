/*
 * Shows a rewarded video for the placement id given in the intent, then swaps to an end-cover
 * image once playback completes. initReward gets the AdHolder from AdManager, wires the
 * RewardVideoView callbacks and starts playback. The video's prepared, display, click and complete
 * events drive view visibility and are forwarded to the holder's AdListener. Lifecycle methods
 * pause, resume and release the video, and back presses are ignored until the reward has been
 * granted.
 */
package org.lorvaria.ssplib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.card.DeviceUtil;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class SspRewardActivity extends Activity {

  public SspAdOffer sspAdOffer;

  /**
   * Set on video completion and checked by onBackPressed.
   */
  public boolean rewardGranted;

  public AdHolder ad;

  /**
   * Once true, onRestart no longer resumes the video.
   */
  public boolean endCoverShown;

  public Context appContext;
  public HashMap viewCache;

  @Override
  public void onCreate(Bundle savebundle) {
    super.onCreate(savebundle);
    Context applicationContext = this.getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
    // Kept for getAppContext, which hands it to AdDownloader when the end cover is clicked.
    this.appContext = applicationContext;
    this.initReward();
  }

  private final void initReward() {
    String placementId = this.getIntent().getStringExtra("ssp_reward_placement_id_key");
    // A null or whitespace-only id closes the activity before any layout is set.
    boolean isEmpty = placementId == null || StringsKt.isBlank((CharSequence)placementId);
    if (isEmpty) {
      if (DebugFlag.ENABLED) {
        Log.d("SspLibAA", ": placementId is empty,please check");
      }
      this.finish();
    } else {
      AdManager adManager = AdManager.INSTANCE;
      this.ad = adManager.getHolder(placementId);

      // A missing holder or offer throws inside this try. The catch finishes the activity and
      // returns before setContentView, so no listener is ever wired.
      try {
        AdHolder holder = this.ad;
        SspAdOffer offer = null;
        if (holder != null) {
          offer = holder.getOffer();
        }

        if (offer == null) {
          Intrinsics.throwNpe();
        }

        this.sspAdOffer = offer;
      } catch (Exception e) {
        this.finish();
        return;
      }

      // Order matters: layout, then offer, then listener, then start. start comes last, so every
      // callback is in place when playback begins.
      this.setContentView(R.layout.activity_reward);
      ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view)).setAdOffer(this.getOffer());
      ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view)).setOnVideoPlayListener(
          new RewardVideoView.OnVideoPlayListener() {
            @Override
            public void onVideoComplete() {
              // The reward is granted and reported before the end cover is resolved, so it stands
              // even if the cover step then finishes the activity.
              SspRewardActivity.this.rewardGranted = true;
              AdHolder ad = SspRewardActivity.this.ad;
              if (ad != null) {
                AdListener listener = ad.getListener();
                if (listener != null) {
                  listener.onAdReward();
                }
              }

              String endCoverUrl;
              // The end cover falls back to the cover image: a blank end cover with cover image
              // "x" gives "x". If both are blank, DebugFlag.ENABLED makes it throw; otherwise the
              // activity finishes.
              if (StringsKt.isBlank((CharSequence)SspRewardActivity.this.getOffer().getVideoEndCover())) {
                endCoverUrl = SspRewardActivity.this.getOffer().getVideoCoverImageUrl();
              } else {
                endCoverUrl = SspRewardActivity.this.getOffer().getVideoEndCover();
              }

              if (!StringsKt.isBlank((CharSequence)endCoverUrl)) {
                ((RewardImageView)SspRewardActivity.this.findCachedViewById(R.id.reward_image_view)).setVideoEndCover(endCoverUrl);
                ((RewardImageView)SspRewardActivity.this.findCachedViewById(R.id.reward_image_view)).setIRewardImageListener(new RewardImageView.RewardImageListener() {
                  @Override
                  public void onCloseClick() {
                    // Close reports onAdClose before finishing the activity.
                    AdHolder ad2 = SspRewardActivity.this.ad;
                    if (ad2 != null) {
                      AdListener listener2 = ad2.getListener();
                      if (listener2 != null) {
                        listener2.onAdClose();
                      }
                    }

                    SspRewardActivity.this.finish();
                  }

                  @Override
                  public void onEndCoverClick() {
                    // Steps run in this order: store the click time, device IP and "1" in the
                    // offer, start the download with the application context, send the click
                    // trackers, then report onAdClick.
                    SspAdOffer offer = SspRewardActivity.this.getOffer();
                    if (offer != null) {
                      String clickTime = String.valueOf(System.currentTimeMillis());
                      String ip = DeviceUtil.getIp();
                      Intrinsics.checkNotNullExpressionValue(ip, "Util.getIp()");
                      offer.putVideoInfo(clickTime, ip, "1");
                    }

                    AdDownloader.INSTANCE.startDownload(SspRewardActivity.this.getAppContext(), SspRewardActivity.this.getOffer());
                    SspRewardActivity.this.getOffer().sendClickTracks();
                    AdHolder ad2 = SspRewardActivity.this.ad;
                    if (ad2 != null) {
                      AdListener listener2 = ad2.getListener();
                      if (listener2 != null) {
                        listener2.onAdClick();
                      }
                    }

                  }
                });
                ((RewardImageView)SspRewardActivity.this.findCachedViewById(R.id.reward_image_view)).setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public final boolean onTouch(View view, MotionEvent event) {
                    Intrinsics.checkNotNullExpressionValue(event, "event");
                    // Action 0 is ACTION_DOWN, whose press coordinates are stored as offer macros.
                    // Returning false lets the same gesture go on to the click listeners.
                    if (event.getAction() == 0) {
                      SspAdOffer offer = SspRewardActivity.this.getOffer();
                      if (offer != null) {
                        offer.putMacro("__APUS_DOWN_X__", String.valueOf(event.getX()));
                      }

                      offer = SspRewardActivity.this.getOffer();
                      if (offer != null) {
                        offer.putMacro("__APUS_DOWN_Y__", String.valueOf(event.getY()));
                      }
                    }

                    return false;
                  }
                });
                // Runs only after the cover image and listeners are set, so the image view becomes
                // visible already populated.
                SspRewardActivity.this.showEndCover();
              } else {
                if (DebugFlag.ENABLED) {
                  throw new NullPointerException("video_endcover and  videoCover are all empty,please check");
                } else {
                  SspRewardActivity.this.finish();
                }
              }
            }

            @Override
            public void onVideoClick() {
              AdHolder ad = SspRewardActivity.this.ad;
              if (ad != null) {
                AdListener listener = ad.getListener();
                if (listener != null) {
                  listener.onAdClick();
                }
              }

            }

            @Override
            public void onVideoDisplay() {
              AdHolder ad = SspRewardActivity.this.ad;
              if (ad != null) {
                AdListener listener = ad.getListener();
                if (listener != null) {
                  listener.onAdDisplay();
                }
              }

            }

            @Override
            public void onVideoPrepared() {
              // The video frame is revealed, and the image view and placeholder hidden, only once
              // the video reports it is prepared.
              SspRewardActivity.this.showVideo();
            }
          });
      ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view)).start();
    }
  }

  /**
   * Throws if read before initReward assigns the offer; every callback depends on that assignment
   * having happened.
   */
  private final SspAdOffer getOffer() {
    SspAdOffer offer = this.sspAdOffer;
    if (offer == null) {
      Intrinsics.throwUninitializedPropertyAccessException("sspAdOffer");
    }

    return offer;
  }

  private final void showVideo() {
    FrameLayout layout = (FrameLayout)this.findCachedViewById(R.id.reward_video_view);
    Intrinsics.checkNotNullExpressionValue(layout, "reward_video_view");
    layout.setVisibility(View.VISIBLE);
    layout = (FrameLayout)this.findCachedViewById(R.id.reward_image_view);
    Intrinsics.checkNotNullExpressionValue(layout, "reward_image_view");
    layout.setVisibility(View.GONE);
    ImageView placeHolder = (ImageView)this.findCachedViewById(R.id.reward_place_holder);
    Intrinsics.checkNotNullExpressionValue(placeHolder, "reward_place_holder");
    placeHolder.setVisibility(View.GONE);
  }

  private final Context getAppContext() {
    Context context = this.appContext;
    if (context == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mContext");
    }

    return context;
  }

  /**
   * Hides the video frame and shows the image view; endCoverShown then stops onRestart from
   * resuming playback.
   */
  private final void showEndCover() {
    FrameLayout layout = (FrameLayout)this.findCachedViewById(R.id.reward_video_view);
    Intrinsics.checkNotNullExpressionValue(layout, "reward_video_view");
    layout.setVisibility(View.GONE);
    layout = (FrameLayout)this.findCachedViewById(R.id.reward_image_view);
    Intrinsics.checkNotNullExpressionValue(layout, "reward_image_view");
    layout.setVisibility(View.VISIBLE);
    this.endCoverShown = true;
  }


  @Override
  public void onBackPressed() {
    // Before the reward, back presses are swallowed. After it, the activity closes and onAdClose
    // fires.
    if (this.rewardGranted) {
      super.onBackPressed();
      AdHolder holder = this.ad;
      if (holder != null) {
        AdListener listener = holder.getListener();
        if (listener != null) {
          listener.onAdClose();
        }
      }

    }
  }

  @Override
  public void onRestart() {
    super.onRestart();
    if (DebugFlag.ENABLED) {
      Log.d("SspLibAA", "onRestart: ");
    }

    // Resumes only while the video is still the active view, not after the end cover is shown.
    if ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view) != null && !this.endCoverShown) {
      ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view)).resume();
    }

  }

  @Override
  public void onStop() {
    super.onStop();
    if (DebugFlag.ENABLED) {
      Log.d("SspLibAA", "onStop: ");
    }

    // Pausing here pairs with the resume in onRestart.
    if ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view) != null) {
      ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view)).pause();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (DebugFlag.ENABLED) {
      Log.d("SspLibAA", "onDestroy: ");
    }

    // The null check covers the case where initReward finished before setContentView, leaving no
    // video view in the window.
    if ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view) != null) {
      ((RewardVideoView)this.findCachedViewById(R.id.reward_video_view)).release();
    }

  }

  /**
   * Same per-id cache as in RewardImageView: null lookups are stored, but they are repeated on the
   * next call.
   */
  public View findCachedViewById(int index) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(index);
    if (view == null) {
      view = this.findViewById(index);
      this.viewCache.put(index, view);
    }

    return view;
  }


}
