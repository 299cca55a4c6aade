package common;

import android.app.Application;

/**
 * Application the scene notifications run in.
 */
public class SceneProvider {
    private final Application application;

    public SceneProvider(Application application) {
        this.application = application;
    }

}
