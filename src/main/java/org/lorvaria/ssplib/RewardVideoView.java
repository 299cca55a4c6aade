/*
 * A frame that holds a full-size VideoView and a 36dp countdown ring inset 12dp from the top-end
 * corner. start only sets the offer's video uri. Once the player is prepared, the ring gets the
 * duration, playback starts, and a main-thread tick updates the ring every second while the video
 * plays. The listener hears of each prepare, the first display only, taps on the frame and
 * completion. pause, resume and release stop or restart the tick along with the player.
 */
package org.lorvaria.ssplib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.card.DeviceUtil;

/**
 * Plays the offer's video with a countdown ring in the corner and tells the listener when the
 * video is ready, first shown, clicked and played to the end.
 */
public class RewardVideoView extends FrameLayout {

  public final VideoView videoView;
  public final CircularRingView ringView;
  public SspAdOffer adOffer;
  public OnVideoPlayListener listener;
  /**
   * Set on the first prepare, so onVideoDisplay fires only once even if the video is prepared
   * again.
   */
  public boolean displayed;
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final Runnable progressTick = new Runnable() {
    @Override
    public void run() {
      // The tick reposts itself only while the video plays, so it ends on its own when playback
      // stops; resume posts it again.
      ringView.setProgress(videoView.getCurrentPosition(), videoView.isPlaying());
      if (videoView.isPlaying()) {
        handler.postDelayed(this, 1000);
      }
    }
  };

  public RewardVideoView(Context context) {
    this(context, null);
  }

  public RewardVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    videoView = new VideoView(context);
    addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    ringView = new CircularRingView(context);
    int size = (int) DeviceUtil.dp2px(context, 36f);
    LayoutParams ringParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
    ringParams.topMargin = ringParams.rightMargin = (int) DeviceUtil.dp2px(context, 12f);
    addView(ringView, ringParams);

    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // The ring's maximum is the duration in milliseconds, the same unit as getCurrentPosition
        // in the tick.
        ringView.setMaxProgress(videoView.getDuration());
        if (listener != null) {
          listener.onVideoPrepared();
        }
        videoView.start();
        if (!displayed) {
          displayed = true;
          if (listener != null) {
            listener.onVideoDisplay();
          }
        }
        handler.post(progressTick);
      }
    });
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // Removing the tick leaves the ring at its last shown progress.
        handler.removeCallbacks(progressTick);
        if (listener != null) {
          listener.onVideoComplete();
        }
      }
    });
    // Taps on the frame are reported only when a listener is set.
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onVideoClick();
        }
      }
    });
  }

  public void setAdOffer(SspAdOffer adOffer) {
    this.adOffer = adOffer;
  }

  public void setOnVideoPlayListener(OnVideoPlayListener listener) {
    this.listener = listener;
  }

  /**
   * Starts loading the offer's video; playback begins once it is prepared.
   */
  public void start() {
    if (adOffer != null) {
      // Without an offer nothing is loaded, and no prepare or display event follows.
      videoView.setVideoURI(Uri.parse(adOffer.getVideoUrl()));
    }
  }

  public void resume() {
    videoView.start();
    // Reposts the ring tick that pause removed.
    handler.post(progressTick);
  }

  public void pause() {
    handler.removeCallbacks(progressTick);
    videoView.pause();
  }

  public void release() {
    handler.removeCallbacks(progressTick);
    // Also removes the tick, so no ring update is pending after the player is stopped.
    videoView.stopPlayback();
  }

  public interface OnVideoPlayListener {
    void onVideoComplete();

    void onVideoClick();

    void onVideoDisplay();

    void onVideoPrepared();
  }
}
