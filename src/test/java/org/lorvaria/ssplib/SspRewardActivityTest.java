/*
 * Drives SspRewardActivity with Robolectric from launch to close. launch stores an AdHolder under
 * a placement id in AdManager, then starts the activity with that id in its intent. Video events
 * are simulated by calling the listeners the shadow VideoView captured. Every AdListener callback
 * is appended to events, so tests can assert the exact order. The offer's cover, apk and click
 * urls point at a MockWebServer, and each test queues responses for the requests it expects.
 */
package org.lorvaria.ssplib;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/** The reward page from its intent, through video, reward, end cover click and close. */
@RunWith(RobolectricTestRunner.class)
public class SspRewardActivityTest {
  private final MockWebServer server = new MockWebServer();
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
      Consent.agree();
    server.start();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private AdListener recorder() {
    return new AdListener() {
      @Override public void onAdReward() { events.add("reward"); }
      @Override public void onAdClose() { events.add("close"); }
      @Override public void onAdClick() { events.add("click"); }
      @Override public void onAdDisplay() { events.add("display"); }
    };
  }

  private ActivityController<SspRewardActivity> launch(String pid, String endCover) {
    // The click url carries __CLICK_TIME__ and __VIDEO_FLAG__ placeholders. After a played-through
    // video, the first test expects the time to be substituted and the flag to become 1.
    SspAdOffer offer = new SspAdOffer(server.url("/video.mp4").toString(), server.url("/cover.png").toString(),
        endCover, server.url("/app/game.apk").toString(), "com.example.game",
        Arrays.asList(server.url("/click?t=__CLICK_TIME__&f=__VIDEO_FLAG__").toString()));
    // The holder must be stored before the activity is built, because the activity reads it by
    // placement id during setup. An unknown id finishes it instead, as the last test shows.
    AdManager.INSTANCE.putHolder(pid, new AdHolder(offer, recorder()));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SspRewardActivity.class)
        .putExtra("ssp_reward_placement_id_key", pid);
    return Robolectric.buildActivity(SspRewardActivity.class, intent).setup();
  }

  /**
   * RewardVideoView exposes its inner VideoView, whose shadow keeps the uri and the prepared and
   * completion listeners set on it.
   */
  private static ShadowVideoView video(SspRewardActivity activity) {
    RewardVideoView view = activity.findViewById(R.id.reward_video_view);
    return Shadows.shadowOf(view.videoView);
  }

  @Test
  public void rewardThenEndCoverClickDownloadsTracksAndCloseFinishes() throws Exception {
    // Three 200 responses cover the server requests this test triggers, such as the cover image
    // and the click tracking url.
    for (int i = 0; i < 3; i++) {
      server.enqueue(new MockResponse().setResponseCode(200));
    }
    SspRewardActivity activity = launch("pid-1", "").get();
    assertEquals(server.url("/video.mp4").toString(), video(activity).getVideoURIString());

    // Calling onPrepared simulates the video becoming ready. That should show the video view, hide
    // the placeholder and report exactly one display event.
    video(activity).getOnPreparedListener().onPrepared(null);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.reward_video_view).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.reward_place_holder).getVisibility());
    assertEquals(Arrays.asList("display"), events);

    activity.onBackPressed();
    assertFalse("Back is ignored before the reward", activity.isFinishing());

    // Completion grants the reward and replaces the video with the image overlay. With an empty
    // end cover, the overlay requests the video cover url instead.
    video(activity).getOnCompletionListener().onCompletion(null);
    assertEquals(Arrays.asList("display", "reward"), events);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.reward_image_view).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.reward_video_view).getVisibility());
    // no end cover: the video cover is shown instead
    RecordedRequest cover = server.takeRequest(5, TimeUnit.SECONDS);
    assertEquals("/cover.png", cover.getPath());

    // Clicking the end cover must enqueue one apk download and send the click tracking request
    // with the placeholders filled in, and only then report click.
    activity.findViewById(R.id.video_cover_end).performClick();
    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    ShadowDownloadManager shadowManager = Shadows.shadowOf(manager);
    assertEquals(1, shadowManager.getRequestCount());
    RecordedRequest track = server.takeRequest(5, TimeUnit.SECONDS);
    assertTrue(track.getPath(), track.getPath().startsWith("/click?t="));
    assertFalse(track.getPath().contains("__CLICK_TIME__"));
    assertTrue(track.getPath().endsWith("&f=1"));
    assertEquals(Arrays.asList("display", "reward", "click"), events);

    // The close button reports close and finishes the activity. It is clickable now because the
    // reward has already been given.
    activity.findViewById(R.id.interstitial_close).performClick();
    assertEquals(Arrays.asList("display", "reward", "click", "close"), events);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void backAfterRewardClosesTheAd() {
    // Here the end cover gets a 404 and onPrepared is never called. The events therefore start at
    // reward with no display, and Back after the reward still closes normally.
    server.enqueue(new MockResponse().setResponseCode(404));
    SspRewardActivity activity = launch("pid-2", server.url("/end.png").toString()).get();
    video(activity).getOnCompletionListener().onCompletion(null);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
    assertEquals(Arrays.asList("reward", "close"), events);
  }

  @Test
  public void missingOrBlankPlacementFinishesWithoutLayout() {
    Intent blank = new Intent(RuntimeEnvironment.getApplication(), SspRewardActivity.class)
        .putExtra("ssp_reward_placement_id_key", "  ");
    SspRewardActivity first = Robolectric.buildActivity(SspRewardActivity.class, blank).setup().get();
    assertTrue(first.isFinishing());
    assertNull(first.findViewById(R.id.reward_video_view));

    Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SspRewardActivity.class)
        .putExtra("ssp_reward_placement_id_key", "no-such-pid");
    SspRewardActivity second = Robolectric.buildActivity(SspRewardActivity.class, unknown).setup().get();
    assertTrue(second.isFinishing());
    assertNull(second.findViewById(R.id.reward_video_view));
    ShadowLooper.idleMainLooper();
  }
}
