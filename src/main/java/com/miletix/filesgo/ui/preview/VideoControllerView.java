/*
 * Draws the overlay for a media preview (cover image, centre play button, and a bottom bar with
 * play/pause icon, times and seek bar) and turns taps and seeks into calls on a
 * VideoPlayerControl. The player side pushes its state through setControllerState. That method
 * shows or hides overlay parts and starts or stops a 500 ms progress poll, which reads position,
 * duration and buffer level back from the player. setVideoPlayer must come before any tap, seek,
 * poll or COMPLETED state, since those paths call the player unguarded. setAudio must come before
 * loadPreview or state changes so the centre button stays hidden for local audio.
 */
package com.miletix.filesgo.ui.preview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.home.ImageLoader;
import app.home.TimeUtils;

import com.miletix.filesgo.R;

import java.io.File;

public class VideoControllerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * State codes for setControllerState. Values outside -1..7 hit default, which only leaves the
     * media-pause area unclickable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_BUFFERING_PLAYING = 6;
    private static final int STATE_BUFFERING_PAUSED = 7;

    private ImageView image;
    private FrameLayout mediaPause;
    private LinearLayout bottom;
    private LinearLayout loading;
    private ImageView restartOrPause;
    private TextView position;
    private TextView duration;
    private SeekBar seekBar;
    private Context mContext;
    private ImageView centerStart;
    private VideoPlayerControl videoPlayer;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view.
     */
    private Handler handler = new Handler();
    private ObjectAnimator bottomAnimator;
    private boolean isLocalAudio;

    public VideoControllerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        View fileView = View.inflate(mContext, R.layout.preview_video_palyer_controller, this);
        image = (ImageView) fileView.findViewById(R.id.image);
        bottom = (LinearLayout) fileView.findViewById(R.id.bottom);
        position = (TextView) fileView.findViewById(R.id.position);
        duration = (TextView) fileView.findViewById(R.id.duration);
        seekBar = (SeekBar) fileView.findViewById(R.id.seek);
        restartOrPause = (ImageView) fileView.findViewById(R.id.restart_or_pause);
        loading = (LinearLayout) fileView.findViewById(R.id.loading);
        centerStart = (ImageView) fileView.findViewById(R.id.center_start);
        mediaPause = (FrameLayout) fileView.findViewById(R.id.media_pause);
        centerStart.setOnClickListener(this);
        restartOrPause.setOnClickListener(this);
        mediaPause.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setDurationText(int duration) {
        if (this.duration != null) this.duration.setText(TimeUtils.formatTime(duration));
    }

    public void hideCover() {
        if (image != null) image.setVisibility(GONE);
    }


    public void setAudio(boolean isLocalAudio) {
        this.isLocalAudio = isLocalAudio;
    }

    /**
     * Shows the cover and, unless isLocalAudio is set, the centre play button. The cover loads
     * from previewPath when that is non-empty and from filePath otherwise; both are treated as
     * local file paths. Returns this for chaining.
     */
    public VideoControllerView loadPreview(String filePath, String previewPath) {
        image.setVisibility(VISIBLE);
        if (!isLocalAudio) centerStart.setVisibility(VISIBLE);
        String path = "";
        if (!TextUtils.isEmpty(previewPath)) {
            path = previewPath;
        } else {
            path = filePath;
        }
        ImageLoader.with(mContext).load(Uri.fromFile(new File(path))).into(image);
        return this;
    }

    /**
     * Only a hidden-to-visible change animates alpha from 0 to 0.7 over 200 ms, so a repeat call
     * while visible does nothing. Hiding uses INVISIBLE, so the bar keeps its layout space.
     */
    public void setBottomVisible(boolean isVisible) {
        if (isVisible) {
            if (bottom.getVisibility() != VISIBLE) {
                bottom.setVisibility(VISIBLE);
                bottomAnimator = ObjectAnimator.ofFloat(bottom, "alpha", 0.f, 0.7f);
                bottomAnimator.setDuration(200);
                bottomAnimator.start();
            }
        } else {
            bottom.setVisibility(INVISIBLE);
        }
    }

    public void cancelBottomAnimation() {
        if (bottomAnimator != null) {
            if (bottomAnimator.isRunning()) {
                bottomAnimator.cancel();
            }
        }
    }

    public void setVideoPlayer(VideoPlayerControl videoPlayer2) {
        videoPlayer = videoPlayer2;
    }

    public void setControllerState(int state) {
        // Disabled first, so the media-pause area is tappable only after STATE_PLAYING turns it
        // back on or STATE_PAUSED's setOnClickListener makes it clickable again.
        mediaPause.setClickable(false);
        switch (state) {
            case STATE_ERROR:
                image.setVisibility(GONE);
                loading.setVisibility(GONE);
                centerStart.setVisibility(GONE);
                stopProgressUpdates();
                break;
            case STATE_IDLE:
                image.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                if (!isLocalAudio) centerStart.setVisibility(VISIBLE);
                stopProgressUpdates();
                break;
            case STATE_PREPARING:
                image.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                centerStart.setVisibility(GONE);
                restartOrPause.setImageResource(R.drawable.video_play_start);
                break;
            case STATE_PREPARED:
                image.setVisibility(VISIBLE);
                if (!isLocalAudio) centerStart.setVisibility(VISIBLE);
                restartOrPause.setImageResource(R.drawable.video_play_start);
                loading.setVisibility(GONE);
                // Starts the polling loop. ERROR, IDLE and COMPLETED stop it, while the other
                // states leave it as it is.
                startProgressUpdates();
                break;
            case STATE_PLAYING:
                mediaPause.setClickable(true);
                centerStart.setVisibility(GONE);
                loading.setVisibility(GONE);
                restartOrPause.setImageResource(R.drawable.video_play_pause);
                break;
            case STATE_PAUSED:
                mediaPause.setOnClickListener(this);
                image.setVisibility(GONE);
                loading.setVisibility(GONE);
                if (!isLocalAudio) centerStart.setVisibility(VISIBLE);
                restartOrPause.setImageResource(R.drawable.video_play_start);
                break;
            case STATE_BUFFERING_PLAYING:
                image.setVisibility(GONE);
                loading.setVisibility(GONE);
                centerStart.setVisibility(GONE);
                restartOrPause.setImageResource(R.drawable.video_play_pause);
                break;
            case STATE_BUFFERING_PAUSED:
                image.setVisibility(GONE);
                loading.setVisibility(GONE);
                centerStart.setVisibility(GONE);
                restartOrPause.setImageResource(R.drawable.video_play_start);
                break;
            // Forces the bar to its end: the label shows the full duration and progress is set to
            // 100, whatever the last poll showed, and polling stops.
            case STATE_COMPLETED:
                image.setVisibility(GONE);
                loading.setVisibility(GONE);
                restartOrPause.setImageResource(R.drawable.video_play_start);
                if (!isLocalAudio) centerStart.setVisibility(VISIBLE);
                position.setText(TimeUtils.formatTime(videoPlayer.getDuration()));
                seekBar.setProgress(100);
                stopProgressUpdates();
                break;
            default:
                break;
        }
    }

    /**
     * true shows the start icon and false shows the pause icon.
     */
    public void setVideoPlayBtnImg(boolean fromNotify) {
        if (fromNotify) {
            restartOrPause.setImageResource(R.drawable.video_play_start);
        } else {
            restartOrPause.setImageResource(R.drawable.video_play_pause);
        }
    }

    public void setVideoPlaySeekBarProgress(int i) {
        seekBar.setProgress(i);
    }

    public void setVideoPlayTimePosition(int currentPosition) {
        position.setText(TimeUtils.formatTime(currentPosition));
    }

    /**
     * Progress is the percentage of duration played; for example, 30000 of 120000 gives 25. A zero
     * duration skips the whole update to avoid dividing by zero, leaving bar and labels unchanged.
     * The buffer percentage goes straight into secondary progress on the same 0 to 100 scale.
     */
    private void updateProgress() {
        int currentPosition = videoPlayer.getCurrentPosition();
        int duration = videoPlayer.getDuration();
        if (duration == 0) {
            return;
        }
        int secondProgress = videoPlayer.getBufferPercentage();
        seekBar.setSecondaryProgress(secondProgress);
        seekBar.setProgress((int) ((((float) currentPosition) * 100.0f) / ((float) duration)));
        position.setText(TimeUtils.formatTime(currentPosition));
        this.duration.setText(TimeUtils.formatTime(duration));
    }

    /**
     * Reposts itself after each update, so a single startProgressUpdates call keeps polling every
     * 500 ms until stopProgressUpdates. A second start while running queues another copy;
     * removeCallbacks clears all queued copies.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            startProgressUpdates();
        }
    };

    public void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 500);
    }

    public void stopProgressUpdates() {
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onClick(View v) {
        // setPlaybackState runs before the checks below, so those checks see whatever state the
        // player reports after that call.
        if (videoPlayer.isPlaying()) {
            videoPlayer.setPlaybackState(false, false);
        } else {
            videoPlayer.setPlaybackState(true, true);
        }
        // Only the three overlay controls trigger the state-dependent action. Completed and error
        // states are replayed by calling stop and then start.
        if (v == restartOrPause || v == centerStart || v == mediaPause) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.restart();
            } else if (videoPlayer.isPrepared()) {
                videoPlayer.start();
            } else if (videoPlayer.isPaused()) {
                videoPlayer.pause();
            } else if (videoPlayer.isCompleted()) {
                videoPlayer.stop();
                videoPlayer.start();
            } else if (videoPlayer.isError()) {
                videoPlayer.stop();
                videoPlayer.start();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoPlayer.isPaused() || videoPlayer.isBuffering()) {
            videoPlayer.pause();
        }
        // Maps progress back to a position: progress 25 with duration 120000 gives 25 * 120000 /
        // 100 = 30000. The product is computed as an int before the float division.
        int seekPosition = (int) ((seekBar.getProgress() * videoPlayer.getDuration()) / 100f);
        videoPlayer.seekTo(seekPosition);
    }

    /**
     * Operations the controller calls. getCurrentPosition and getDuration must use the same units,
     * which are also what seekTo and TimeUtils.formatTime receive.
     */
    public interface VideoPlayerControl {

        void seekTo(int position);

        void setPlaybackState(boolean playback, boolean userAction);

        boolean isPlaying();

        void restart();

        void pause();

        void start();

        void stop();

        boolean isCompleted();

        boolean isPaused();

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPrepared();

        boolean isBuffering();

        boolean isError();
    }
}
