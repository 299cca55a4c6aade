/*
 * Checks NewsJumpTransfer. launch starts the transfer activity only once for a given news item.
 * The transfer then stays open until an AppActivity instance is destroyed, and at that point it
 * finishes and opens the news URL in CustomWebActivity.
 */
package org.brilaria.gete;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.card.NewsItem;

import com.baidu.mobads.AppActivity;

import org.brilaria.gete.ui.view.NewsJumpTransfer;
import org.brilaria.larfleeze.base.activity.CustomWebActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** A news jump waits for the vendor's landing page to close, then opens the news link. */
@RunWith(RobolectricTestRunner.class)
public class NewsJumpTransferTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }

  @Test
  public void opensTheLinkOnceTheLandingPageIsDestroyedAndLimitsRepeatJumps() {
    Application app = RuntimeEnvironment.getApplication();
    NewsItem item = new NewsItem("news-1", "http://127.0.0.1:1/news/1", "from-lock");
    NewsJumpTransfer.launch(app, item);
    Intent started = Shadows.shadowOf(app).getNextStartedActivity();
    assertEquals(NewsJumpTransfer.class.getName(), started.getComponent().getClassName());
    // A second launch of the same item while the first is still pending must start nothing.
    NewsJumpTransfer.launch(app, item);
    assertNull("the same news does not jump twice at once", Shadows.shadowOf(app).getNextStartedActivity());

    NewsJumpTransfer transfer = Robolectric.buildActivity(NewsJumpTransfer.class, started).setup().get();
    ActivityController<AppActivity> landing = Robolectric.buildActivity(AppActivity.class).setup();
    assertFalse(transfer.isFinishing());
    // Destroying the AppActivity is the trigger; until then the transfer stays open.
    landing.pause().stop().destroy();

    assertTrue(transfer.isFinishing());
    // The web page is started from the transfer activity, so the intent is on its shadow and
    // carries the item's URL and extra string.
    Intent opened = Shadows.shadowOf(transfer).getNextStartedActivity();
    assertEquals(CustomWebActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("http://127.0.0.1:1/news/1", opened.getStringExtra("url"));
    assertEquals("from-lock", opened.getStringExtra("extra"));
  }
}
