package com.talleren.lib.permission.internal;

import com.talleren.lib.permission.PermissionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callbacks of running PermissionCheckActivity requests, by the key the activity gets in its
 * intent (a callback cannot travel in an Intent).
 */
public final class RequestCallbackRegistry {

    public static final Companion Companion = new Companion();

    private static final RequestCallbackRegistry INSTANCE = new RequestCallbackRegistry();

    public final Map<String, PermissionCallback> callbacks = new ConcurrentHashMap<>();

    private RequestCallbackRegistry() {
    }

    public void remove(String key) {
        callbacks.remove(key);
    }

    public static final class Companion {
        private Companion() {
        }

        public RequestCallbackRegistry get() {
            return INSTANCE;
        }
    }
}
