/*
 * Runs the engine's initEngine on a background thread and then shows a toast on the main thread.
 * The toast gives either the library version or a failure message. The source, when set
 * beforehand, goes only to the analytics event.
 */
package com.dranetix.av.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyroza.engine.security.AVLInterface;
import com.dranetix.av.R;

import app.home.Analytics;
import app.home.BackgroundExecutor;

/**
 * "Virus definition update": reloads the engine's signature library and tells the user the
 * version now in use. The signatures ship with the app, so there is nothing to download.
 */
public class VirusDbUpdater {

    private final Context context;
    private String source;

    public VirusDbUpdater(Context context) {
        // Keeps the application context, so a long background run does not hold on to an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void startUpdate() {
        // source is null if setSource was not called first.
        Analytics.logEvent("Antivirus", "Virus Definition Update", source);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final AVLInterface engine = AVLInterface.getInstance();
                final boolean ready = engine.initEngine(context, false);
                // The toast is posted to the main looper because it is shown from the executor's
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String text = ready
                                ? context.getString(R.string.av_virus_db_up_to_date, engine.getLibVersion())
                                : context.getString(R.string.av_virus_db_update_failed);
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
