/*
 * Checks the real-time protection alert screen. It shows the infected app's name, a line naming
 * the threat type and one entry per behaviour, and its uninstall button opens the system uninstall
 * for that package. The threat helper builds the AvInfo the alert is started with. A second intent
 * delivered to the running screen swaps in a threat from another category.
 */
package com.dranetix.av.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;
import com.dranetix.av.lib.helper.AvContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AntivirusRtpActivityTest {

    private static AvInfo threat(String virusName) {
        AvInfo info = new AvInfo();
        info.packageName = "com.example.bad";
        info.name = "Bad App";
        info.virusName = virusName;
        // The behaviours are separated by a semicolon; these two become the two children counted
        // in the behaviour list.
        info.actDesc = "Sends SMS;Reads contacts";
        info.installed = 1;
        info.riskLevel = 1;
        return info;
    }

    @Test
    public void alertShowsTheThreatAndUninstalls() {
        Application app = RuntimeEnvironment.getApplication();
        AvContextProvider.init(app);
        // start() only fires an intent; that intent is then used to build the activity, so its
        // extras arrive as they would in use.
        AntivirusRtpActivity.start(app, threat("Trojan/Android.Fake.a"));
        Intent started = shadowOf(app).getNextStartedActivity();

        ActivityController<AntivirusRtpActivity> controller = Robolectric.buildActivity(AntivirusRtpActivity.class, started).setup();
        AntivirusRtpActivity activity = controller.get();
        assertEquals("Bad App", ((TextView) activity.findViewById(R.id.act_av_rtp_name)).getText().toString());
        TextView title = activity.findViewById(R.id.act_av_rtp_title_desc);
        // For "Trojan/Android.Fake.a" the type line reads "Contains Trojan".
        assertEquals("Contains Trojan", title.getText().toString());
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.act_av_rtp_behavior_content)).getChildCount());

        // a second alert for a category without a local name hides the type line
        controller.newIntent(new Intent(app, AntivirusRtpActivity.class).putExtra("extra_display_info", threat("Unknown/Android.X.a")));
        // The same title view is checked again, so newIntent updates the open screen in place.
        assertEquals(View.GONE, title.getVisibility());

        // The click finishes the alert and starts ACTION_DELETE with a package URI for the flagged
        // app.
        activity.findViewById(R.id.act_av_rtp_uninstall).performClick();
        assertTrue(activity.isFinishing());
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());
    }
}
