package app.home;

import android.content.Context;

import com.cyroza.engine.security.AVLInterface;
import com.dranetix.av.R;

/**
 * The engine credit line shown on the scan page.
 */
public final class EngineInfo {

    private EngineInfo() {
    }

    public static String getPoweredBy(Context context) {
        AVLInterface engine = AVLInterface.getInstance();
        return context.getString(R.string.av_powered_by, engine.getSdkVersion(), engine.getLibVersion());
    }
}
