/*
 * Wraps one MediaPlayer and a SurfaceView child, and keeps its own state code in step with the
 * attached VideoControllerView through setState. The controller drives it through
 * VideoPlayerControl: start either resumes a player that already holds the file or resets, sets
 * the data source and prepares asynchronously, and onPrepared starts playing at once. Opening
 * errors and MediaPlayer errors both end in openFailed, which tells whichever callbacks are set.
 * The surface callbacks attach or detach the display while the surface exists, and stopPlayback
 * stops and then frees the native player.
 */
package com.miletix.filesgo.ui.preview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * MediaPlayer-based player behind VideoControllerView. setVideoPath only remembers the file; it
 * is opened on start() (or play()), and a file that cannot be opened goes to the fail callback.
 * States use VideoControllerView's codes.
 */
public class CleanerVideoPlayer extends FrameLayout implements VideoControllerView.VideoPlayerControl, SurfaceHolder.Callback {

    /** Callbacks of the audio preview. */
    public interface OpenFailCallback {
        void onOpenFailed();

        void onControllerVisibilityChanged(boolean show, boolean full);

        void onPlayComplete();
    }

    /** Callbacks of the video preview. */
    public interface OpenFailErrorCallback {
        void onOpenFail();

        void onPreviewReset();

        void onTracksInfo(boolean hasAudio, boolean hasVideo);
    }

    /**
     * The two buffering codes record whether playback was paused when buffering began, so
     * buffering end can return to PAUSED or PLAYING.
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

    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private VideoControllerView controller;
    private OpenFailCallback openFailCallback;
    private OpenFailErrorCallback openFailErrorCallback;
    private String path;
    private int state = STATE_IDLE;
    /**
     * Last percent from the buffering listener; it stays 0 until one arrives and is not cleared
     * when a new path is set.
     */
    private int bufferPercentage;
    private boolean controllerShown = true;

    public CleanerVideoPlayer(Context context) {
        this(context, null);
    }

    public CleanerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        // Each tap flips the bottom bar; the audio callback always gets full = false from here.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerShown = !controllerShown;
                if (controller != null) {
                    controller.setBottomVisible(controllerShown);
                }
                if (openFailCallback != null) {
                    openFailCallback.onControllerVisibilityChanged(controllerShown, false);
                }
            }
        });
    }

    public void setMediaController(VideoControllerView controllerView) {
        controller = controllerView;
        controller.setVideoPlayer(this);
        // The controller is placed over the surface only when it has no parent yet, so passing an
        // already placed controller does not add it twice.
        if (controller.getParent() == null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The current state is pushed at once, so a controller attached while playing shows the
        // right state.
        controller.setControllerState(state);
    }

    /**
     * The two overloads are picked by the argument type; each kind holds a single callback, and
     * setting it again replaces it.
     */
    public void setOpenFailErrorCallback(OpenFailCallback callback) {
        openFailCallback = callback;
    }

    public void setOpenFailErrorCallback(OpenFailErrorCallback callback) {
        openFailErrorCallback = callback;
    }

    public void setVideoPath(String videoPath) {
        path = videoPath;
        // Only the path and state change; IDLE makes the next start() take the open path with the
        // new path.
        setState(STATE_IDLE);
    }

    /** Creates the MediaPlayer if there is none yet. */
    public void initPlayer() {
        if (player != null) {
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is read only here, after preparing, where MediaPlayer can report
                // it; playback then starts without waiting for a user action.
                setState(STATE_PREPARED);
                reportTracks(mp);
                if (controller != null) {
                    controller.setDurationText(mp.getDuration());
                    controller.hideCover();
                }
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
                if (openFailCallback != null) {
                    openFailCallback.onPlayComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                openFailed();
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Example: paused when buffering starts gives BUFFERING_PAUSED, then PAUSED at
                    // the end; playing gives BUFFERING_PLAYING, then PLAYING.
                    setState(state == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                }
                return false;
            }
        });
    }

    /** Opens and plays the file at once (the audio preview does this). */
    public void play() {
        start();
    }

    @Override
    public void start() {
        // In these states the player already holds the prepared file, so playback resumes without
        // opening it again.
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
            player.start();
            setState(STATE_PLAYING);
            return;
        }
        // While preparing, playing or buffering, start() does nothing, so repeated taps never
        // reopen the file.
        if (state != STATE_IDLE && state != STATE_ERROR && state != STATE_COMPLETED) {
            return;
        }
        initPlayer();
        try {
            // reset returns a player left completed or failed by the last file to the idle state,
            // where setDataSource is allowed.
            player.reset();
            player.setDataSource(path);
            // Without a surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // The state is set before prepareAsync, so onPrepared, which comes later, always finds
            // PREPARING replaced.
            setState(STATE_PREPARING);
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception while opening is treated like a playback error, with the same state
            // and callbacks.
            openFailed();
        }
    }

    @Override
    public void pause() {
        if (player != null && (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING)) {
            player.pause();
            // The buffering variant is kept, so a pause during buffering lands in
            // BUFFERING_PAUSED.
            setState(state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    /** Plays again from the beginning once the video has ended; otherwise plays on from where it is. */
    @Override
    public void restart() {
        if (player != null && state == STATE_COMPLETED) {
            // A completed player can seek and start again without being prepared again.
            player.seekTo(0);
            player.start();
            setState(STATE_PLAYING);
        } else {
            start();
        }
    }

    /** Stops playback; the next start() opens the file again. */
    @Override
    public void stop() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in states such as idle or error; the reset
                // that follows applies either way.
                player.stop();
            } catch (IllegalStateException ignore) {
            }
            player.reset();
        }
        setState(STATE_IDLE);
        if (openFailErrorCallback != null) {
            // The reset is reported even when no player was ever created.
            openFailErrorCallback.onPreviewReset();
        }
    }

    public void stopPlayback() {
        // Stop runs first, so the state resets and onPreviewReset fires; release then frees the
        // native player, and a later start() makes a new one through initPlayer.
        stop();
        release();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The state is written directly, so the controller is not told of this change.
        state = STATE_IDLE;
    }

    @Override
    public void setPlaybackState(boolean playback, boolean userAction) {
        if (playback) {
            start();
        } else {
            pause();
        }
    }

    @Override
    public void seekTo(int position) {
        // Seeking is allowed only once the file is prepared; earlier requests are dropped.
        if (player != null && state != STATE_IDLE && state != STATE_ERROR && state != STATE_PREPARING) {
            player.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        // Buffering states count as not playing, even when playback resumes after the buffering.
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    @Override
    public boolean isBuffering() {
        return state == STATE_BUFFERING_PLAYING || state == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isError() {
        return state == STATE_ERROR;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 in the states where MediaPlayer cannot report a position or duration yet.
        return player != null && state != STATE_IDLE && state != STATE_ERROR && state != STATE_PREPARING
                ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return player != null && state != STATE_IDLE && state != STATE_ERROR && state != STATE_PREPARING
                ? player.getDuration() : 0;
    }

    private void setState(int newState) {
        // Each state change except release passes through here, which keeps the controller display
        // in step.
        state = newState;
        if (controller != null) {
            controller.setControllerState(newState);
        }
    }

    private void openFailed() {
        setState(STATE_ERROR);
        if (openFailCallback != null) {
            openFailCallback.onOpenFailed();
        }
        if (openFailErrorCallback != null) {
            openFailErrorCallback.onOpenFail();
        }
    }

    private void reportTracks(MediaPlayer mp) {
        // With no video callback set, the track query is skipped.
        if (openFailErrorCallback == null) {
            return;
        }
        boolean hasAudio = false;
        boolean hasVideo = false;
        try {
            for (MediaPlayer.TrackInfo info : mp.getTrackInfo()) {
                hasAudio |= info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
                hasVideo |= info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO;
            }
        } catch (RuntimeException e) {
            // When the track info query throws, the video width is used instead: a width of 1280
            // reports video only, and a width of 0 reports audio only.
            hasVideo = mp.getVideoWidth() > 0;
            hasAudio = !hasVideo;
        }
        openFailErrorCallback.onTracksInfo(hasAudio, hasVideo);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so that a later start() can attach it before preparing.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // The display is detached, so the player stops drawing into the destroyed surface.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
