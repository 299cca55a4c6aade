/*
 * Tests SspWebViewActivity as started by the companion launch(). The started intent must carry the
 * page url as data and FLAG_ACTIVITY_NEW_TASK, and after the activity is built, pendingAds must no
 * longer hold that url. The WebView is taken as the first child of the content frame. Its shadow
 * is then checked for the loaded url, the download listener's handling of apk and other files, and
 * Back navigation. Consent.agree() runs before each test.
 */
package org.lorvaria.ssplib;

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
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The ad web page from launch(): page load, apk and other downloads, Back. */
@RunWith(RobolectricTestRunner.class)
public class SspWebViewActivityTest {

    @Before
    public void agreeToTerms() {
        Consent.agree();
    }
  /**
   * The shadow WebView records loads without fetching anything, so an unreachable local url is
   * enough to check what was requested.
   */
  private static final String PAGE = "http://127.0.0.1:1/landing";

  private SspWebViewActivity open() {
    Application app = RuntimeEnvironment.getApplication();
    SspAdOffer offer = new SspAdOffer("", "", "", "", "com.example.game", Collections.<String>emptyList());
    SspWebViewActivity.Companion.launch(app, PAGE, offer);
    Intent started = Shadows.shadowOf(app).getNextStartedActivity();
    assertEquals(Uri.parse(PAGE), started.getData());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    SspWebViewActivity activity = Robolectric.buildActivity(SspWebViewActivity.class, started).setup().get();
    assertFalse("the offer is taken by one launch", SspWebViewActivity.Companion.getPendingAds().containsKey(PAGE));
    return activity;
  }

  private static ShadowWebView web(SspWebViewActivity activity) {
    // The activity is expected to set the WebView itself as its content view, so it is the content
    // frame's first child.
    WebView view = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return Shadows.shadowOf(view);
  }

  @Test
  public void loadsPageApkLinkDownloadsAndBackGoesBackInPage() {
    SspWebViewActivity activity = open();
    ShadowWebView web = web(activity);
    assertEquals(PAGE, web.getLastLoadedUrl());

    // The apk extension is registered in the shadow MimeTypeMap before the download callback, so
    // the activity sees a known type for the file.
    Shadows.shadowOf(MimeTypeMap.getSingleton())
        .addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
    // For an apk, the listener must enqueue a download right away, and exactly one request is
    // expected.
    web.getDownloadListener().onDownloadStart("http://127.0.0.1:1/files/game.apk", "ua", "",
        "application/vnd.android.package-archive", 10);
    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(1, Shadows.shadowOf(manager).getRequestCount());

    // When the page has history, Back navigates back once and keeps the activity open. Without
    // history, Back finishes it.
    web.setCanGoBack(true);
    activity.onBackPressed();
    assertEquals(1, web.getGoBackInvocations());
    assertFalse(activity.isFinishing());

    web.setCanGoBack(false);
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void otherFileAsksForAFolderFirst() {
    SspWebViewActivity activity = open();
    Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
    // A non-apk file must first open a folder picker with ACTION_OPEN_DOCUMENT_TREE and request
    // code 101. Nothing is enqueued until a folder is chosen.
    web(activity).getDownloadListener().onDownloadStart("http://127.0.0.1:1/doc.pdf", "ua", "",
        "application/pdf", 10);
    ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
    assertNotNull(picker);
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
    assertEquals(101, picker.requestCode);
    DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(0, Shadows.shadowOf(manager).getRequestCount());
  }

  @Test
  public void noUrlFinishes() {
    // An intent with no data url must finish the activity during setup.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SspWebViewActivity.class);
    assertTrue(Robolectric.buildActivity(SspWebViewActivity.class, intent).setup().get().isFinishing());
  }
}
