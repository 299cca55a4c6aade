package com.dranetix.av.lib.helper;

import android.content.Context;

import app.home.PreferenceUtils;

/**
 * Real-time protection (RTP) state. While RTP is off and the user has not dismissed the offer, it
 * counts as an extra risk and the result page shows the RTP card.
 */
public final class ScanStateHelper {

    private static final String KEY_RTP_ENABLED = "av_rtp_enabled";
    private static final String KEY_RTP_IGNORED = "av_rtp_ignored";

    private ScanStateHelper() {
    }

    public static boolean isRtpEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, KEY_RTP_ENABLED, false);
    }

    public static void setRtpEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, KEY_RTP_ENABLED, enabled);
    }

    public static void setRtpIgnored(Context context, boolean ignored) {
        PreferenceUtils.putBoolean(context, KEY_RTP_IGNORED, ignored);
    }

    public static boolean shouldShowRtp(Context context) {
        return !isRtpEnabled(context) && !PreferenceUtils.getBoolean(context, KEY_RTP_IGNORED, false);
    }

    public static boolean hasExtraRisk(Context context) {
        return shouldShowRtp(context);
    }
}
