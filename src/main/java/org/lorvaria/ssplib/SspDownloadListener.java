package org.lorvaria.ssplib;

/**
 * Told when a download finishes and when its notification is clicked.
 */
public interface SspDownloadListener {
  void onDownloadComplete();

  void onDownloadClick();
}
