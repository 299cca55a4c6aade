/*
 * Turns a resident ball's show or click into an analytics event: both methods pack the same six
 * string fields into a Bundle, and only the event name passed to Analytics differs.
 */
package app.card;

import android.os.Bundle;

import app.home.Analytics;

/**
 * Show and click events of the resident balls (redDot: 2 with a red dot, 1 without).
 */
public final class ResidentStatistics {
  private ResidentStatistics() {
  }

  public static void reportShow(String key, String source, int position, String tag, int redDot) {
    Analytics.logEvent(Analytics.EVENT_SHOW, pack(key, source, position, tag, redDot));
  }

  public static void reportClick(String key, String source, int position, String tag, int redDot) {
    Analytics.logEvent(Analytics.EVENT_CLICK, pack(key, source, position, tag, redDot));
  }

  private static Bundle pack(String key, String source, int position, String tag, int redDot) {
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "resident_ball");
    bundle.putString("type_s", key);
    bundle.putString("from_source_s", source);
    // Numbers are stored as text, e.g. position 3 becomes "3" and redDot 2 becomes "2".
    bundle.putString("position_s", String.valueOf(position));
    bundle.putString("flag_s", tag);
    bundle.putString("style_s", String.valueOf(redDot));
    return bundle;
  }
}
