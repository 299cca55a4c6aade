/*
 * Queues an offer's apk with the system DownloadManager, saving it to the app's external Downloads
 * dir, and listens for the completion broadcast while downloads are running. When a tracked
 * download completes, it finds the saved file and hands it to ApkInstaller; if the offer named an
 * app, it first arranges for that app to be launched once SspAppInstallReceiver reports the
 * install. startDownload and the receiver share the map of running downloads and the registered
 * flag under the instance lock. The receiver is registered on the first queued download and
 * unregistered when a tracked completion empties the map.
 */
package org.lorvaria.ssplib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.card.ApkInstaller;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Downloads an offer's apk with DownloadManager and opens the installer when it is done. When the
 * offer names its app, the app is opened once it has been installed.
 */
public final class AdDownloader {
  public static final AdDownloader INSTANCE = new AdDownloader();

  /** Running downloads: id to the application id to watch for ("" for none). */
  private final Map<Long, String> downloads = new HashMap<>();
  /**
   * Set and cleared under the instance lock, so the receiver is registered at most once at a time.
   */
  boolean registered;

  private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // This is -1 when the broadcast carries no id. That id, or any id not started here, is not
      // in the map, so remove returns null and nothing more happens.
      long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
      String applicationId;
      synchronized (AdDownloader.this) {
        applicationId = downloads.remove(id);
        if (applicationId != null && downloads.isEmpty()) {
          context.getApplicationContext().unregisterReceiver(this);
          registered = false;
        }
      }
      if (applicationId != null) {
        // This runs outside the lock because it queries DownloadManager and opens the installer.
        onDownloaded(context.getApplicationContext(), id, applicationId);
      }
    }
  };

  private AdDownloader() {
  }

  public void startDownload(Context context, SspAdOffer offer) {
    String url = offer.getDownloadUrl();
    // The file name is the url's last path segment, so ".../files/game.apk" gives "game.apk". A
    // url with no path gives null, and nothing is downloaded.
    String fileName = Uri.parse(url).getLastPathSegment();
    if (TextUtils.isEmpty(fileName)) {
      return;
    }
    String applicationId = offer.getAdApplicationId();
    // The install is watched only when the offer's application id is not blank. The id is never
    // null, because SspAdOffer stores null as "".
    startDownload(context, offer, !TextUtils.isEmpty(applicationId.trim()), url, applicationId, fileName);
  }

  public void startDownload(Context context, SspAdOffer offer, boolean watchInstall, String url,
      String applicationId, String fileName) {
    SspSdk.ensureInit(context);
    Context appContext = context.getApplicationContext();
    DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
        .setTitle(fileName)
        .setMimeType("application/vnd.android.package-archive")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName);
    long id = manager.enqueue(request);
    if (DebugFlag.ENABLED) {
      Log.d("SspLibAA", "AdDownloader -> startDownload: " + url + " id " + id);
    }
    synchronized (this) {
      // "" marks a download whose install is not watched, so onDownloaded adds no launch callback
      // for it.
      downloads.put(id, watchInstall ? applicationId : "");
      if (!registered) {
        registered = true;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // the download provider is another app: from API 33 the receiver must say it takes its broadcasts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          appContext.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
          appContext.registerReceiver(completeReceiver, filter);
        }
      }
    }
  }

  private void onDownloaded(final Context context, long id, final String applicationId) {
    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    File file = null;
    // Only a successful download passes the status filter, so a failed or cancelled one leaves
    // file null and returns without installing.
    Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id)
        .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        if (!TextUtils.isEmpty(localUri)) {
          file = new File(Uri.parse(localUri).getPath());
        }
      }
      cursor.close();
    }
    if (file == null) {
      return;
    }
    if (!applicationId.isEmpty()) {
      // The callback is registered before ApkInstaller.install opens the installer. When it runs,
      // it opens the app's launch activity with NEW_TASK, because context is the application
      // context. It does nothing if the app has no launch intent.
      SspAppInstallReceiver.INSTANCE.addCallback(applicationId, new Function0<Unit>() {
        @Override
        public Unit invoke() {
          Intent launch = context.getPackageManager().getLaunchIntentForPackage(applicationId);
          if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
          }
          return Unit.INSTANCE;
        }
      });
    }
    ApkInstaller.install(context, file);
  }
}
