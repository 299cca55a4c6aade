/*
 * Starts the JPush SDK and keeps a single registered JPushCallback for the whole process. The
 * receiver and the offline-click activity read that callback when each event happens. Events that
 * arrive before registerJPushCallback is called, or after null is registered, are dropped.
 */
package com.peltevio.sdk.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushInit {
    private JPushCallback callback;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE lazily and thread-safely on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final JPushInit INSTANCE = new JPushInit();
    }

    public static JPushInit getInstance() {
        return JPushInit.InstanceHolder.INSTANCE;
    }

    /**
     * debug模式，上线之前请改成false
     */
    public static final boolean DEBUG = false;

    /**
     * 初始化推送
     */
    public void init(Context context) {
        //初始化DEBUG
        JPushInterface.setDebugMode(DEBUG);
        // 初始化极光推送
        JPushInterface.init(context);
    }

    /**
     * Replaces any earlier callback, since only one is kept at a time.
     */
    public void registerJPushCallback(JPushCallback callback) {
        this.callback = callback;
    }

    public JPushCallback getCallback() {
        return callback;
    }
}
