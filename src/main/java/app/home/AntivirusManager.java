package app.home;

import android.app.Activity;
import android.os.Bundle;

import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.ui.activity.AntivirusFullScanActivity;
import com.dranetix.av.ui.activity.AntivirusResultActivity;

/**
 * Entry point of the antivirus screens: readiness, result page and the outcome of the last scan.
 */
public final class AntivirusManager {

    private static final AntivirusManager instance = new AntivirusManager();

    private AntivirusManager() {
    }

    public static AntivirusManager getInstance() {
        return instance;
    }

    /** Nothing to set up beyond the context the app hands over at start. */
    public void init() {
    }

    /** The engine loads with the scan itself, so the scan page is ready at once. */
    public boolean checkReady(Activity activity, AntivirusFullScanActivity.ReadyCallback callback) {
        if (AvContextProvider.getContext() == null && activity != null) {
            AvContextProvider.init(activity);
        }
        return true;
    }

    /** Ads are not part of the antivirus pages here. */
    public void preloadAd(int placement, String source) {
    }

    public void openResultPage(Activity activity, Bundle args) {
        AntivirusResultActivity.launch(activity, args);
    }

    public boolean isSafe() {
        return AvDataManager.getScanResults().isEmpty();
    }
}
