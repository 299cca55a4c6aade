package org.control.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.brilaria.larfleeze.base.activity.CustomWebActivity;

/**
 * Opens a link: a web link in the app's own web page (CustomWebActivity), any other link (deep
 * link) with the app that handles it. The extra goes along as the "extra" string.
 */
public final class LinkNavigator {
  private final Context context;
  private final String link;
  private String extra;

  private LinkNavigator(Context context, String link) {
    this.context = context;
    this.link = link;
  }

  public static LinkNavigator create(Context context, String link) {
    return new LinkNavigator(context, link);
  }

  public LinkNavigator setExtra(String extra) {
    this.extra = extra;
    return this;
  }

  /**
   * Returns false when there is no link or nothing can open it.
   */
  public boolean navigate() {
    if (TextUtils.isEmpty(link)) {
      return false;
    }
    Intent intent;
    if (link.startsWith("http://") || link.startsWith("https://")) {
      intent = new Intent(context, CustomWebActivity.class);
      intent.putExtra("url", link);
    } else {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
    if (extra != null) {
      intent.putExtra("extra", extra);
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    try {
      context.startActivity(intent);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
