/*
 * Decides from the audio mode whether the lock screen may appear; the call, VoIP and ringing modes
 * block it.
 */
package com.taldario.locker.sdk;

import android.content.Context;
import android.media.AudioManager;

/**
 * The lock screen stays away during a call.
 */
public class LockerVisibility {

    public static boolean canShow(Context context) {
        // Without a context or an audio service nothing is checked, and showing is allowed.
        if (context == null) {
            return true;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return true;
        }
        int mode = am.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION
                && mode != AudioManager.MODE_RINGTONE;
    }
}
