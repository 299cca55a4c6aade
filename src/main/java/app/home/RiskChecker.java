package app.home;

import android.content.Context;

import com.dranetix.av.lib.helper.AvContextProvider;
import com.dranetix.av.lib.helper.ScanStateHelper;

/**
 * Risk checks beside the virus scan: how many checks have run, and how many risks stand (real-time
 * protection off).
 */
public final class RiskChecker {

    private RiskChecker() {
    }

    public static int getCheckCount(Context context) {
        return PreferenceUtils.getInt(context, AvResultHelper.KEY_SCAN_COUNT, 0);
    }

    public static int getRiskCount() {
        Context context = AvContextProvider.getContext();
        return context != null && ScanStateHelper.hasExtraRisk(context) ? 1 : 0;
    }
}
