package org.obleren.prm;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Three activity classes serve requests so that up to three can be on screen at once; a class is
 * busy from its onCreate to its onDestroy.
 */
public class ActivitySlots {

    private static final Class<?>[] SLOTS = {PermissionActivity.class, P2.class, P3.class};

    private static final Set<Class<?>> busy = new HashSet<>();

    public static synchronized void acquire(Class<?> slot) {
        busy.add(slot);
    }

    public static synchronized void release(Class<?> slot) {
        busy.remove(slot);
    }

    /**
     * The first free slot; when all are busy the first one is reused.
     */
    @SuppressWarnings("unchecked")
    public static synchronized Class<? extends Activity> nextSlot() {
        for (Class<?> slot : SLOTS) {
            if (!busy.contains(slot)) {
                return (Class<? extends Activity>) slot;
            }
        }
        return PermissionActivity.class;
    }
}
