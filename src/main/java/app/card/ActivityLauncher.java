package app.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity of the app, in a new task when the context is no activity.
 */
public final class ActivityLauncher {
  private final Context context;
  private final Class<?> activityClass;

  private ActivityLauncher(Context context, Class<?> activityClass) {
    this.context = context;
    this.activityClass = activityClass;
  }

  public static ActivityLauncher create(Context context, Class<?> activityClass) {
    return new ActivityLauncher(context, activityClass);
  }

  public void launch() {
    Intent intent = new Intent(context, activityClass);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
