package app.home;

import android.content.Context;

/**
 * Threats the last antivirus scan left: the live list while it is held, else the recorded count.
 */
public final class VirusStore {

    private VirusStore() {
    }

    public static int getVirusCount(Context context) {
        int live = AvDataManager.getScanResults().size();
        return live > 0 ? live : PreferenceUtils.getInt(context, AvResultHelper.KEY_THREAT_COUNT, 0);
    }
}
