package app.home;

import android.content.Context;

/**
 * Frees what the home scan keeps once its screen is gone.
 */
public class ScanResourceManager {

    private static volatile ScanResourceManager instance;

    public static ScanResourceManager get(Context context) {
        if (instance == null) {
            synchronized (ScanResourceManager.class) {
                if (instance == null) {
                    instance = new ScanResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the cached home results.
     */
    public void release() {
        ScanResultCache.getInstance().setImageResult(null);
        ScanResultCache.getInstance().setWeChatResult(null);
    }
}
