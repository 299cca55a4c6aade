/*
 * Throttles page jumps per key: callers ask canJump first and call recordJump when they jump, so
 * the same key is refused until MIN_INTERVAL_MS has passed.
 */
package app.card;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one key from jumping again within MIN_INTERVAL_MS (a double tap opens one page).
 */
public final class JumpLimiter {
  public static final long MIN_INTERVAL_MS = 2000;
  private static final JumpLimiter INSTANCE = new JumpLimiter();

  private final Map<String, Long> lastJumps = new HashMap<>();

  private JumpLimiter() {
  }

  public static JumpLimiter getInstance() {
    return INSTANCE;
  }

  public synchronized boolean canJump(String key) {
    Long last = lastJumps.get(key);
    // The elapsed-realtime clock ignores wall-clock changes; e.g. last 10000 and now 11500 give
    // 1500 < 2000, so the jump is refused.
    return last == null || SystemClock.elapsedRealtime() - last >= MIN_INTERVAL_MS;
  }

  public synchronized void recordJump(String key) {
    lastJumps.put(key, SystemClock.elapsedRealtime());
  }
}
