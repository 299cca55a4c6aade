/*
 * Shows the notification cleaner introduction, and start opens it from any activity. The button
 * asks the system for the notification-listener settings screen and then finishes, so coming back
 * lands on the calling screen.
 */
package com.notification.nc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miletix.filesgo.R;

/**
 * Introduction to the notification cleaner; "nc_intro_btn" opens the system notification-access
 * settings.
 */
public class NCIntroActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NCIntroActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nc_intro);
        findViewById(R.id.nc_intro_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity handles this action, the exception is swallowed and the screen
                // still closes.
                try {
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                } catch (Exception ignore) {
                }
                finish();
            }
        });
    }
}
