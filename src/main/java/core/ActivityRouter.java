package core;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a lock screen class to the page actually shown; unmapped classes show themselves.
 */
public class ActivityRouter {

    private static final Map<Class, Class> routes = new HashMap<>();

    public static synchronized Class route(Class activity) {
        Class target = routes.get(activity);
        return target != null ? target : activity;
    }

    public static synchronized void reset() {
        routes.clear();
    }
}
