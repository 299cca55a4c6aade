/*
 * Tests three things under Robolectric: the download-complete receiver, the package-install
 * receiver, and AdDownloader's hand-off to the system installer. Downloads are enqueued on the
 * shadow DownloadManager and given a status directly. Then a DOWNLOAD_COMPLETE broadcast carrying
 * the id is sent, and the main looper is idled so the receivers run. Whether a receiver is
 * registered is checked against the shadow application's receiver list. The receivers keep static
 * registration flags and callback collections, so setUp resets them and clears FileProvider's
 * static root cache before each test.
 */
package org.lorvaria.ssplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** Download and install receivers, and the FileProvider the installer is handed. */
@RunWith(RobolectricTestRunner.class)
public class SspReceiversTest {
  private Application app;
  private DownloadManager manager;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    SspSdk.init(app, app.getPackageName() + ".sspfileProvider");
    // the library's receivers are process-wide; each test has a new application
    SspAppInstallReceiver.registered = false;
    SspAppInstallReceiver.pendingCallbacks.clear();
    SspFileDownloadReceiver.Companion.setRegistered(false);
    SspFileDownloadReceiver.Companion.getCallbacks().clear();
    AdDownloader.INSTANCE.registered = false;
    // FileProvider caches its roots per authority; each test's app has new directories
    ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
        androidx.core.content.FileProvider.class, "sCache")).clear();
  }

  /**
   * The shadow only records the request and never downloads it, so the unreachable local url is
   * harmless. Forcing the status makes the receiver see a finished download with the chosen
   * outcome.
   */
  private long finishedDownload(String name, int status) {
    long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:1/" + name))
        .setDestinationInExternalFilesDir(app, "Download", name));
    Shadows.shadowOf(Shadows.shadowOf(manager).getRequest(id)).setStatus(status);
    return id;
  }

  private void broadcastComplete(long id) {
    app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    // Broadcast delivery is queued on the main looper, so onReceive has not run until the looper
    // is idled.
    ShadowLooper.idleMainLooper();
  }

  /**
   * Compares by identity, because the test expects the exact instance it registered, such as the
   * receiver from getInstance or SspAppInstallReceiver.INSTANCE.
   */
  private boolean isRegistered(BroadcastReceiver receiver) {
    for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
      if (wrapper.broadcastReceiver == receiver) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void downloadReceiverCallsBackOncePerIdAndUnregistersWhenIdle() {
    final List<Boolean> results = new ArrayList<>();
    final int[] completions = {0};
    SspDownloadListener listener = new SspDownloadListener() {
      @Override public void onDownloadComplete() { completions[0]++; }
      @Override public void onDownloadClick() { }
    };
    SspFileDownloadReceiver receiver = SspFileDownloadReceiver.Companion.getInstance();
    long ok = finishedDownload("a.bin", DownloadManager.STATUS_SUCCESSFUL);
    long failed = finishedDownload("b.bin", DownloadManager.STATUS_FAILED);
    // Both ids share one listener, and each id gets its own result callback that records the
    // success flag.
    receiver.register(app, ok, listener, result -> { results.add(result); return Unit.INSTANCE; });
    receiver.register(app, failed, listener, result -> { results.add(result); return Unit.INSTANCE; });
    assertTrue(isRegistered(receiver));

    broadcastComplete(ok);
    // The second broadcast for the same id adds no result, so each id's callback is used at most
    // once. The receiver stays registered while the failed id is still pending.
    broadcastComplete(ok);
    assertEquals(Collections.singletonList(true), results);
    assertTrue("one download still pending", isRegistered(receiver));

    broadcastComplete(failed);
    assertEquals(2, results.size());
    assertFalse(results.get(1));
    assertFalse(SspFileDownloadReceiver.Companion.getRegistered());
    assertFalse("idle receiver is unregistered", isRegistered(receiver));
    // The listener's onDownloadComplete ran for all three broadcasts: the first success, the
    // repeated id and the failed download. By contrast, the per-id result callbacks ran only
    // twice.
    assertEquals(3, completions[0]);

    // Once the receiver has gone idle and unregistered, registering a new id must register it
    // again.
    long next = finishedDownload("c.bin", DownloadManager.STATUS_SUCCESSFUL);
    receiver.register(app, next, listener, result -> { results.add(result); return Unit.INSTANCE; });
    assertTrue(isRegistered(receiver));
    broadcastComplete(next);
    assertEquals(3, results.size());
  }

  @Test
  public void installReceiverRunsCallbackOnceForANewInstallOnly() {
    final int[] runs = {0};
    // A replacing install (EXTRA_REPLACING true) must not run the callback. The first fresh add
    // runs it once, the second add finds nothing to run, and the receiver then unregisters.
    SspAppInstallReceiver.INSTANCE.addCallback("com.example.game", () -> { runs[0]++; return Unit.INSTANCE; });
    Intent replaced = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
        .putExtra(Intent.EXTRA_REPLACING, true);
    app.sendBroadcast(replaced);
    ShadowLooper.idleMainLooper();
    assertEquals(0, runs[0]);

    Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
    app.sendBroadcast(added);
    ShadowLooper.idleMainLooper();
    app.sendBroadcast(added);
    ShadowLooper.idleMainLooper();
    assertEquals(1, runs[0]);
    assertFalse(isRegistered(SspAppInstallReceiver.INSTANCE));
  }

  @Test
  public void finishedOfferDownloadOpensInstallerThroughFileProvider() {
    // Only the apk url and package name matter here. The other three fields are empty strings.
    SspAdOffer offer = new SspAdOffer("", "", "", "http://127.0.0.1:1/apps/game.apk", "com.example.game",
        Collections.<String>emptyList());
    AdDownloader.INSTANCE.startDownload(app, offer);
    assertEquals(1, Shadows.shadowOf(manager).getRequestCount());
    DownloadManager.Request request = null;
    long id = 0;
    // startDownload does not return the id, so ids 0 to 9 are probed until the recorded request is
    // found.
    for (long candidate = 0; candidate < 10 && request == null; candidate++) {
      request = Shadows.shadowOf(manager).getRequest(candidate);
      id = candidate;
    }
    assertNotNull(request);
    assertEquals("game.apk", Shadows.shadowOf(request).getDestination().getLastPathSegment());
    Shadows.shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    broadcastComplete(id);

    // The installer intent must use a content uri under the authority given to SspSdk.init in
    // setUp, and must carry read permission so the installer can open the file.
    Intent install = Shadows.shadowOf(app).getNextStartedActivity();
    assertNotNull(install);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals("content", install.getData().getScheme());
    assertEquals(app.getPackageName() + ".sspfileProvider", install.getData().getAuthority());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    // the offer names its app, so the install of that app is watched
    assertTrue(isRegistered(SspAppInstallReceiver.INSTANCE));
    assertTrue(new File(Shadows.shadowOf(request).getDestination().getPath()).getName().endsWith(".apk"));
  }
}
