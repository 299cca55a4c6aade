package org.lorvaria.ssplib;

/**
 * Switches the library's debug logging (and its debug-only checks) on; off in a normal run.
 */
public final class DebugFlag {
  public static boolean ENABLED = false;

  private DebugFlag() {
  }
}
