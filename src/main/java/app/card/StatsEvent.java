/*
 * Builds one lock-screen operation event: create stores the name and optional text, the chained
 * setters add state, version and reason to one Bundle, and send adds the flags and logs it.
 * Setters overwrite their keys, so the last call to each wins.
 */
package app.card;

import android.os.Bundle;

import app.home.Analytics;

/**
 * A state event of the lock screen (shown / hidden), with the screen's version and the reason.
 */
public final class StatsEvent {
  private final Bundle bundle = new Bundle();

  private StatsEvent(String name, Object value) {
    bundle.putString("name_s", name);
    if (value != null) {
      // A null value leaves text_s out rather than writing "null".
      bundle.putString("text_s", String.valueOf(value));
    }
  }

  public static StatsEvent create(String name, Object value) {
    return new StatsEvent(name, value);
  }

  /**
   * The default state: shown.
   */
  public StatsEvent setDefaultState() {
    return setState(true, null);
  }

  public StatsEvent setState(boolean shown, Object detail) {
    bundle.putString("result_code_s", shown ? "show" : "hide");
    if (detail != null) {
      bundle.putString("flag_s", String.valueOf(detail));
    }
    return this;
  }

  public StatsEvent setVersion(String version) {
    bundle.putString("style_s", version);
    return this;
  }

  public StatsEvent setReason(String reason) {
    bundle.putString("from_source_s", reason);
    return this;
  }

  public void send(int flags) {
    bundle.putString("type_s", String.valueOf(flags));
    Analytics.logEvent(Analytics.EVENT_OPERATION, bundle);
  }
}
