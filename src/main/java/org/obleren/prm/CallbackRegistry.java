package org.obleren.prm;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the request callbacks by request id, so the permission activities can reach the object
 * that started the request: a {@link PermissionCallback} or any object with annotated methods.
 */
public class CallbackRegistry {

    public static final String EXTRA_REQUEST_ID = "prm_request_id";
    public static final String EXTRA_SOURCE = "prm_source";
    public static final String EXTRA_PERMISSIONS = "prm_permissions";

    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    private final Map<Long, Object> callbacks = new HashMap<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void put(long requestId, Object callback) {
        callbacks.put(requestId, callback);
    }

    public synchronized Object get(long requestId) {
        return callbacks.get(requestId);
    }

    public synchronized void remove(long requestId) {
        callbacks.remove(requestId);
    }
}
