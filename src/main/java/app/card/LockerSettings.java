/*
 * Reads whether the user switched the lock screen off; an unset preference counts as not disabled.
 */
package app.card;

import app.home.AppContext;
import app.home.PreferenceUtils;

/**
 * The user's lock-screen switch (default_shared_prefs, "all_around_locker_disabled").
 */
public final class LockerSettings {
  public static final String KEY_DISABLED = "all_around_locker_disabled";

  private LockerSettings() {
  }

  public static boolean isDisabled() {
    return PreferenceUtils.getBoolean(AppContext.getContext(), KEY_DISABLED, false);
  }
}
