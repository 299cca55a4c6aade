package app.home;

import android.content.Context;
import android.content.Intent;

import com.miletix.filesgo.service.BackgroundService;
import com.miletix.filesgo.service.MainService;

/**
 * Runs, once, what waits for the privacy consent: the background and main services, which ignore
 * every command until consent is stored, get the AGREE action.
 */
public final class AgreementInitializer {
    private static boolean done;

    private AgreementInitializer() {
    }

    public static synchronized void init(Context context) {
        if (done || context == null) {
            return;
        }
        done = true;
        for (Class<?> service : new Class<?>[]{BackgroundService.class, MainService.class}) {
            Intent intent = new Intent(context, service);
            intent.setAction("com.miletix.filesgo.service.AGREE");
            try {
                context.startService(intent);
            } catch (Exception ignore) {
                // Background start limits: MainActivity starts them again on its first run.
            }
        }
    }
}
