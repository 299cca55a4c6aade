/*
 * Gets a content uri for the apk from a FileProvider and opens the package-installer view on it,
 * granting read access so the installer can read the file.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded apk, shared through the app's SspFileProvider.
 */
public final class ApkInstaller {
  private ApkInstaller() {
  }

  public static void install(Context context, File apk) {
    // The authority must match a FileProvider the app declares, and the apk must lie under one of
    // its paths, or getUriForFile throws.
    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sspfileProvider", apk);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    context.startActivity(intent);
  }
}
