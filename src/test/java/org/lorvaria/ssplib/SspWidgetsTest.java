/*
 * Tests two views built directly on the Robolectric application. The first is CircularRingView's
 * progress arithmetic, checked by reading its sweepAngle and remainingSeconds fields. The second
 * is RewardImageView's end-cover loading and click forwarding. For that test, a 4x4 PNG is served
 * from a local MockWebServer, and the main looper is polled until the cover gets a drawable.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The countdown ring and the end-cover overlay. */
@RunWith(RobolectricTestRunner.class)
public class SspWidgetsTest {

  @Test
  public void ringFollowsPlaybackOnlyOnceItsLengthIsKnown() {
    CircularRingView ring = new CircularRingView(RuntimeEnvironment.getApplication());
    // Before a maximum is set, progress is ignored: the sweep stays 0 and remainingSeconds stays
    // -1.
    ring.setProgress(5000, true);
    assertEquals(0f, ring.sweepAngle, 0f);
    assertEquals(-1, ring.remainingSeconds);

    ring.setMaxProgress(30000);
    // With a maximum of 30000, 7500 is a quarter, which gives a 90 degree sweep. The remaining
    // 22500 ms shows as 22 seconds, so the fraction is dropped rather than rounded up.
    ring.setProgress(7500, true);
    assertEquals(90f, ring.sweepAngle, 0.01f);
    assertEquals(22, ring.remainingSeconds);

    // When not playing, the sweep still follows progress (15000 of 30000 gives 180 degrees), but
    // the seconds keep their last value of 22.
    ring.setProgress(15000, false);
    assertEquals(180f, ring.sweepAngle, 0.01f);
    assertEquals("seconds only move while playing", 22, ring.remainingSeconds);
  }

  @Test
  public void endCoverLoadsAndForwardsClicksOnceListened() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
    server.start();
    try {
      RewardImageView view = new RewardImageView(app);
      final List<String> clicks = new ArrayList<>();
      // A click before any listener is set must be dropped without error and record nothing.
      view.findViewById(R.id.interstitial_close).performClick();
      assertEquals(0, clicks.size());

      view.setIRewardImageListener(new RewardImageView.RewardImageListener() {
        @Override public void onEndCoverClick() { clicks.add("cover"); }
        @Override public void onCloseClick() { clicks.add("close"); }
      });
      ImageView cover = view.findViewById(R.id.video_cover_end);
      assertNull(cover.getDrawable());
      view.setVideoEndCover(server.url("/end.png").toString());
      // Waiting for the request shows the load has started. The drawable is set later through the
      // main looper, so it is polled up to 50 times at 50 ms each.
      server.takeRequest();
      for (int i = 0; i < 50 && cover.getDrawable() == null; i++) {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
      }
      assertNotNull(cover.getDrawable());

      cover.performClick();
      view.findViewById(R.id.interstitial_close).performClick();
      assertEquals(Arrays.asList("cover", "close"), clicks);
    } finally {
      server.shutdown();
    }
  }
}
