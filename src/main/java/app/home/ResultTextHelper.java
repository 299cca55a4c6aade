package app.home;

import android.content.Context;

import com.miletix.filesgo.R;

/**
 * Texts for the network speed result page.
 */
public class ResultTextHelper {

    private static final ResultTextHelper INSTANCE = new ResultTextHelper();

    public static ResultTextHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The number of items optimized (count), or the plain "optimized" text when there is none.
     */
    public String buildBottomTitle(float ping, int count) {
        Context context = AppInfoUtils.getAppContext();
        if (count <= 0) {
            return context.getString(R.string.string_optimized);
        }
        return context.getResources().getQuantityString(R.plurals.network_speed_optimized_count, count, count);
    }

    /**
     * The measured delay, or the general speed-up text when the ping was not measured.
     */
    public String buildBottomContent(float ping) {
        Context context = AppInfoUtils.getAppContext();
        if (ping <= 0) {
            return context.getString(R.string.network_add_speed);
        }
        return context.getString(R.string.network_speed_delay, Math.round(ping));
    }
}
