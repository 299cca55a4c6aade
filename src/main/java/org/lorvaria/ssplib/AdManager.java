package org.lorvaria.ssplib;

import java.util.HashMap;
import java.util.Map;

/**
 * Loaded ads by placement id, handed from the loader to the page that shows them.
 */
public final class AdManager {
  public static final AdManager INSTANCE = new AdManager();

  private final Map<String, AdHolder> holders = new HashMap<>();

  private AdManager() {
  }

  public synchronized AdHolder getHolder(String placementId) {
    return holders.get(placementId);
  }

  public synchronized void putHolder(String placementId, AdHolder holder) {
    holders.put(placementId, holder);
  }
}
