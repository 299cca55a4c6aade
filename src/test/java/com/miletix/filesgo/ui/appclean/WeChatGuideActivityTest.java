/*
 * Launches the guide screen and checks that its clean button starts the launcher activity of the
 * com.tencent.mm package as a new task.
 */
package com.miletix.filesgo.ui.appclean;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatGuideActivityTest {

    @Test
    public void cleanButtonOpensWeChat() {
        WeChatGuideActivity activity = Robolectric.buildActivity(WeChatGuideActivity.class).setup().get();
        // The guide list must hold exactly three items once setup has run.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.wx_guide_rv)).getAdapter().getItemCount());

        activity.findViewById(R.id.clean_btn).performClick();

        // Robolectric records activity starts instead of performing them, so the launch is read
        // back from the shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.LauncherUI", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        // FLAG_ACTIVITY_NEW_TASK must be among the flags, and other flags may also be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
