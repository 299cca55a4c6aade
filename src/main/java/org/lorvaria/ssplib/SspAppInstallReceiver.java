/*
 * Keeps callbacks keyed by package name and listens for package broadcasts only while any are
 * pending. addCallback stores a callback and registers the receiver if it is not already
 * registered. When PACKAGE_ADDED arrives for a fresh install, the matching callback is removed and
 * run. The receiver unregisters as soon as the map is empty, and the static registered flag tracks
 * this state.
 */
package org.lorvaria.ssplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.LinkedHashMap;
import java.util.Map;

// 应用安装接收器
// 监听 PACKAGE_ADDED 广播，根据 packageName 触发回调
public final class SspAppInstallReceiver extends BroadcastReceiver {
  /**
   * A second addCallback for the same package replaces the first, so only the latest callback
   * runs.
   */
  public static final Map<String, Function0<Unit>> pendingCallbacks = new LinkedHashMap<>();

  public static final SspAppInstallReceiver INSTANCE = new SspAppInstallReceiver();

  // 检查并移除指定 packageName 的回调，同时检查是否需要注销广播
  private Function0<Unit> takeCallback(Context context, String packageName) {
    Function0<Unit> callback = pendingCallbacks.remove(packageName);
    unregisterIfIdle(context);
    return callback;
  }

  // 注册广播接收器
  // 由 addCallback 激活
  private void register() {
    // The flag stops repeated addCallback calls from registering twice. The "package" data scheme
    // is needed because these broadcasts carry a package: URI.
    if (!registered) {
      registered = true;
      Context context = SspSdk.contextProvider.getContext();
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_FIRST_LAUNCH");
      filter.addDataScheme("package");
      context.registerReceiver(this, filter);
    }

  }

  // 广播已注册 && pendingCallbacks map为空时，注销广播
  // 由 takeCallback 激活
  private void unregisterIfIdle(Context context) {
    if (registered && pendingCallbacks.isEmpty()) {
      context.getApplicationContext().unregisterReceiver(this);
      registered = false;
    }

  }

  // 添加应用安装回调
  public final void addCallback(String packageName, Function0<Unit> callback) {
    Intrinsics.checkNotNullParameter(packageName, "applicationId");
    Intrinsics.checkNotNullParameter(callback, "callback");

    pendingCallbacks.put(packageName, callback);
    register();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");

    String action = intent.getAction();
    // Only PACKAGE_ADDED gets past this check; PACKAGE_FIRST_LAUNCH, though registered, returns
    // here.
    if (action == null || action.hashCode() != 1544582882 ||
        !action.equals("android.intent.action.PACKAGE_ADDED")) {
      return;
    }

    Uri data = intent.getData();
    if (data == null) {
      Intrinsics.throwNpe();
    }

    String packageName = data.getSchemeSpecificPart();
    boolean isReplacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
    // Updates to an installed app carry REPLACING=true and are ignored, so callbacks fire only for
    // fresh installs.
    if (isReplacing) {
      return;
    }

    if (DebugFlag.ENABLED) {
      Log.i("SspLibAA", "SspAppInstallReceiver -> onReceive: ACTION_PACKAGE_ADDED: " + packageName);
    }

    Intrinsics.checkNotNullExpressionValue(packageName, "applicationId");
    // The callback is removed before it is invoked, so it runs at most once even if another
    // broadcast for the same package arrives.
    Function0<Unit> callback = takeCallback(context, packageName);
    if (callback != null) {
      Unit result = callback.invoke();
    }
  }

  // 广播注册状态
  public static boolean registered;
}
