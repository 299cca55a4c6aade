/*
 * Covers three pieces. The attempt-show page asks a caller-supplied requester for an ad and closes
 * on a timer or a touch, depending on the ad's events. The custom web page takes its URL from an
 * extra or from a view intent's data. The download-complete receiver installs only downloads it
 * was told to wait for. A local DownloadManager shadow supplies mime types, and setUp resets
 * static state that would otherwise carry over between tests.
 */
package org.brilaria.larfleeze;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import app.home.AppContext;

import org.brilaria.larfleeze.base.activity.AttemptShowActivity;
import org.brilaria.larfleeze.base.activity.CustomWebActivity;
import org.brilaria.larfleeze.base.receivers.DownloadCompleteReceiver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The attempt-show page, the custom web page and the download-complete installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LarfleezePagesTest.MimeTypeDownloadManager.class)
public class LarfleezePagesTest {
  private Application app;
  private AttemptShowActivity.AdCallback callback;

  /** Robolectric's download rows have no media type column; answer the request's mime type. */
  @Implements(DownloadManager.class)
  public static class MimeTypeDownloadManager extends ShadowDownloadManager {
    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
      // Looks up the stored request by id and returns its mime type as a string; a request with no
      // type gives null.
      CharSequence type = Shadows.shadowOf(getRequest(id)).getMimeType();
      return type == null ? null : type.toString();
    }
  }

  @Before
  public void setUp() {
      Consent.agree();
    app = RuntimeEnvironment.getApplication();
    AppContext.init(app);
    // adShown is static and blocks a second page while set, so it is cleared before each test.
    AttemptShowActivity.adShown = false;
    // FileProvider caches its roots per authority; each test's app has new directories
    ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
        androidx.core.content.FileProvider.class, "sCache")).clear();
  }

  private AttemptShowActivity showAttempt() {
    // The lambda keeps the callback handed to the requester, which lets the test fire the ad
    // events itself.
    AttemptShowActivity.show(app, cb -> callback = cb);
    Intent started = Shadows.shadowOf(app).getNextStartedActivity();
    assertEquals(AttemptShowActivity.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(AttemptShowActivity.class, started).setup().get();
  }

  @Test
  public void attemptPageClosesAfterFiveSecondsUnlessTheAdWasClicked() {
    AttemptShowActivity activity = showAttempt();
    assertNotNull("the requester was asked for an ad", callback);
    callback.onAdShown();
    // After onAdShown the page is still open at 4.9 s and has finished by 5.1 s, which brackets
    // the five-second close.
    ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
    assertFalse(activity.isFinishing());
    ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    assertTrue(activity.isFinishing());

    AttemptShowActivity.show(app, cb -> { });
    // No new page starts while adShown holds; after onAdClosed below the next show starts a page
    // again.
    assertNull("no second page while an ad shows", Shadows.shadowOf(app).getNextStartedActivity());

    callback.onAdClosed();
    AttemptShowActivity clicked = showAttempt();
    // After a click the timer does not close the page, even after six seconds; a touch on the
    // decor view does.
    callback.onAdClicked();
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    assertFalse(clicked.isFinishing());
    long now = SystemClock.uptimeMillis();
    clicked.getWindow().getDecorView().dispatchTouchEvent(
        MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertTrue("a touch closes the page", clicked.isFinishing());
  }

  @Test
  public void customWebPageLoadsUrlFromExtraOrDataAndNewIntents() {
    Intent byExtra = new Intent(app, CustomWebActivity.class).putExtra("url", "http://127.0.0.1:1/a");
    ActivityController<CustomWebActivity> controller = Robolectric.buildActivity(CustomWebActivity.class, byExtra).setup();
    // The shadow of the page's inner WebView records the last loaded URL and each goBack call.
    ShadowWebView web = Shadows.shadowOf(controller.get().webView.webView);
    assertEquals("http://127.0.0.1:1/a", web.getLastLoadedUrl());

    // The URL can also arrive encoded in the url query parameter of a view intent delivered as a
    // new intent.
    controller.newIntent(new Intent(Intent.ACTION_VIEW,
        Uri.parse("filesgo://web?url=" + Uri.encode("http://127.0.0.1:1/b"))));
    assertEquals("http://127.0.0.1:1/b", web.getLastLoadedUrl());

    // Back first goes back inside the WebView when it can; only when it cannot does the page
    // finish.
    web.setCanGoBack(true);
    controller.get().onBackPressed();
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(controller.get().isFinishing());
    web.setCanGoBack(false);
    controller.get().onBackPressed();
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void finishedPendingApkIsInstalled() {
    DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    long other = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:1/x.apk"))
        .setMimeType("application/vnd.android.package-archive")
        .setDestinationInExternalFilesDir(app, "Download", "x.apk"));
    long apk = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:1/tool.apk"))
        .setMimeType("application/vnd.android.package-archive")
        .setDestinationInExternalFilesDir(app, "Download", "tool.apk"));
    // Both downloads are marked successful, but only apk is added as pending below.
    Shadows.shadowOf(Shadows.shadowOf(manager).getRequest(other)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    Shadows.shadowOf(Shadows.shadowOf(manager).getRequest(apk)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    DownloadCompleteReceiver receiver = DownloadCompleteReceiver.getInstance();
    // The receiver is a singleton whose flag outlasts earlier tests, so the flag is cleared before
    // the pending id is added.
    receiver.registered = false;
    receiver.addPendingDownload(apk);

    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
    ShadowLooper.idleMainLooper();
    // A completion for a download that is not pending starts nothing.
    assertNull("not a pending download", Shadows.shadowOf(app).getNextStartedActivity());

    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, apk));
    ShadowLooper.idleMainLooper();
    // For the pending id the receiver shows the download-complete toast and starts a view intent
    // with the apk mime type, whose data path ends in tool.apk.
    assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    Intent install = Shadows.shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue(install.getData().getPath().endsWith("tool.apk"));
  }
}
