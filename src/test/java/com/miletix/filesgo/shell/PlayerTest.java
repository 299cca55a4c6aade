/*
 * Pairs a CleanerVideoPlayer with a VideoControllerView on a bare Activity and checks three paths.
 * A set controller state shows the full duration, and the controller's play button pauses and then
 * resumes at the same position. A file that cannot be opened is reported once through
 * OpenFailErrorCallback. Playback comes from Robolectric's shadow media player: a path registered
 * with addMediaInfo plays for its given length, and the failure test uses a path that was never
 * registered.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.preview.CleanerVideoPlayer;
import com.miletix.filesgo.ui.preview.VideoControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.home.TimeUtils;

/** Video controller and the preview player behind it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void completedStatePinsPositionToTheDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoControllerView controller = new VideoControllerView(activity);
        // getDuration is fixed at 65000 ms, so the controller has a length without any media being
        // loaded.
        CleanerVideoPlayer player = new CleanerVideoPlayer(activity) {
            @Override
            public int getDuration() {
                return 65000;
            }
        };
        player.setMediaController(controller);
        // The state set here is expected to set the position text to the whole 65000 ms, formatted
        // by TimeUtils, and to move the seek bar to 100.
        controller.setControllerState(5);
        assertEquals(TimeUtils.formatTime(65000), ((TextView) controller.findViewById(R.id.position)).getText().toString());
        assertEquals(100, ((SeekBar) controller.findViewById(R.id.seek)).getProgress());
    }

    @Test
    public void playControlPausesAndThenResumesWhereItStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoControllerView controller = new VideoControllerView(activity);
        CleanerVideoPlayer player = new CleanerVideoPlayer(activity);
        player.setMediaController(controller);
        // Registers 60000 ms of media with a preparation delay of 0 for this path, so setVideoPath
        // can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.setVideoPath("/sdcard/clip.mp4");
        player.start();
        // Three seconds of looper time also advance the shadow player's clock, so the paused
        // position reads at least 3000 ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());

        controller.findViewById(R.id.restart_or_pause).performClick();
        assertTrue(player.isPaused());
        int position = player.getCurrentPosition();
        assertTrue(position >= 3000);

        controller.findViewById(R.id.restart_or_pause).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isPlaying());
        // No looper time passes between the resume and this read, so the position must equal the
        // one saved at the pause.
        assertEquals(position, player.getCurrentPosition());
    }

    @Test
    public void unreadableFileReportsOpenFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanerVideoPlayer player = new CleanerVideoPlayer(activity);
        player.setMediaController(new VideoControllerView(activity));
        final AtomicInteger failures = new AtomicInteger();
        // Only onOpenFail is counted. The preview-reset and track callbacks are left empty.
        player.setOpenFailErrorCallback(new CleanerVideoPlayer.OpenFailErrorCallback() {
            @Override
            public void onOpenFail() {
                failures.incrementAndGet();
            }

            @Override
            public void onPreviewReset() {
            }

            @Override
            public void onTracksInfo(boolean hasAudio, boolean hasVideo) {
            }
        });
        player.setVideoPath("/no/such/video.mp4");
        player.start();
        // Idling runs the error handling that was posted. A count of exactly 1 shows the failure
        // is reported once, even though both setVideoPath and start were called.
        ShadowLooper.idleMainLooper();
        assertEquals(1, failures.get());
        assertTrue(player.isError());
    }
}
