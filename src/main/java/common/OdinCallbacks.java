package common;

import android.app.Application;

import org.cloud.library.Cloud;

/**
 * Listens for cloud-config updates on behalf of the device-reporting and remote-config SDKs; both
 * read their settings when they next run, so an update needs no action here.
 */
public class OdinCallbacks implements Cloud.UpdateListener, Cloud.FileListener {
    private final Application application;

    public OdinCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onFileUpdated(String file) {
    }
}
