package org.lorvaria.ssplib;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One self-serve offer: its video and covers, the app it promotes and the click-tracking urls.
 * Tracking urls may hold macros (e.g. __CLICK_TIME__) that are filled in when they are sent.
 */
public final class SspAdOffer {
  private final String videoUrl;
  private final String videoCoverImageUrl;
  private final String videoEndCover;
  private final String downloadUrl;
  private final String adApplicationId;
  private final List<String> clickTracks;
  private final Map<String, String> macros = new LinkedHashMap<>();
  /** A page already loaded for this offer, shown instead of loading the url again. */
  SspAdWebController session;

  public SspAdOffer(String videoUrl, String videoCoverImageUrl, String videoEndCover,
      String downloadUrl, String adApplicationId, List<String> clickTracks) {
    this.videoUrl = nonNull(videoUrl);
    this.videoCoverImageUrl = nonNull(videoCoverImageUrl);
    this.videoEndCover = nonNull(videoEndCover);
    this.downloadUrl = nonNull(downloadUrl);
    this.adApplicationId = nonNull(adApplicationId);
    this.clickTracks = clickTracks == null ? new ArrayList<String>() : new ArrayList<>(clickTracks);
  }

  private static String nonNull(String value) {
    return value == null ? "" : value;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public String getVideoCoverImageUrl() {
    return videoCoverImageUrl;
  }

  public String getVideoEndCover() {
    return videoEndCover;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getAdApplicationId() {
    return adApplicationId;
  }

  public SspAdWebController getSession() {
    return session;
  }

  public synchronized void putMacro(String macro, String value) {
    macros.put(macro, value);
  }

  /**
   * Records a click on the video: when, from which address, and the flag of the clicked part.
   */
  public void putVideoInfo(String clickTime, String ip, String flag) {
    putMacro("__CLICK_TIME__", clickTime);
    putMacro("__IP__", ip);
    putMacro("__VIDEO_FLAG__", flag);
  }

  /**
   * Sends each click-tracking url, macros filled, in the background; failures are retried later.
   */
  public void sendClickTracks() {
    for (String track : clickTracks) {
      ReportManager.INSTANCE.send(fillMacros(track));
    }
  }

  synchronized String fillMacros(String url) {
    String filled = url;
    for (Map.Entry<String, String> macro : macros.entrySet()) {
      filled = filled.replace(macro.getKey(), Uri.encode(macro.getValue()));
    }
    return filled;
  }
}
