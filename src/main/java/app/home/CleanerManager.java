/*
 * A process-wide singleton that stores the time of each cleaner action in preferences, under one
 * key per function id. It also keeps the current function and the last page in memory.
 */
package app.home;

import android.content.Context;
import android.util.Log;

/**
 * Bookkeeping of which cleaner function the user is in and which tasks ran.
 */
public class CleanerManager {

    private static final String TAG = "CleanerManager";
    private static volatile CleanerManager sInstance;

    private final Context context;
    private int currentFunction;
    private int lastPage;

    private CleanerManager(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the first caller's Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Uses double-checked locking over the volatile field. The context passed on the first call is
     * the one kept; contexts passed later are ignored.
     */
    public static CleanerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CleanerManager.class) {
                if (sInstance == null) {
                    sInstance = new CleanerManager(context);
                }
            }
        }
        return sInstance;
    }

    public void onEnterPage(int page) {
        lastPage = page;
        Log.d(TAG, "enter page " + page);
    }

    public void clean(int function) {
        // For example, function 3 writes the current time under cleaner_last_clean_3.
        PreferenceUtils.putLong(context, "cleaner_last_clean_" + function, System.currentTimeMillis());
    }

    public void startTask(int function) {
        currentFunction = function;
        PreferenceUtils.putLong(context, "cleaner_last_task_" + function, System.currentTimeMillis());
    }

    public void setCurrentFunction(int function) {
        currentFunction = function;
    }

    /** Interstitial ads are not part of this build. */
    public void loadInterstitialAd(int placement) {
        Log.d(TAG, "no interstitial for placement " + placement);
    }
}
