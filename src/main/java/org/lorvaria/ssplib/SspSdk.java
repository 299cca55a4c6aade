package org.lorvaria.ssplib;

import android.content.Context;

/**
 * Holds the application context and the FileProvider authority the library works with.
 */
public final class SspSdk {
  public static ContextProvider contextProvider;
  public static String fileProviderAuthority;

  private SspSdk() {
  }

  public static void init(Context context, String authority) {
    final Context appContext = context.getApplicationContext();
    contextProvider = new ContextProvider() {
      @Override
      public Context getContext() {
        return appContext;
      }
    };
    fileProviderAuthority = authority;
  }

  /**
   * Initialises with the manifest's SspFileProvider authority unless init has already run.
   */
  static void ensureInit(Context context) {
    if (contextProvider == null) {
      init(context, context.getPackageName() + ".sspfileProvider");
    }
  }

  public interface ContextProvider {
    Context getContext();
  }
}
