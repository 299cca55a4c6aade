package common;

import android.app.Application;

/**
 * Application and product id for the statistics module.
 */
public final class AppContext {
    private static Application application;
    private static int productId;

    private AppContext() {
    }

    public static void init(Application app, int id) {
        application = app;
        productId = id;
    }


}
