/*
 * Opens the notification settings screen and lays out its row list by hand. A long press on the
 * second row flips that row's SwitchButton and writes key_dialog_clipboard_clean; a second long
 * press flips both back. The back icon finishes the screen.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baselib.ui.views.SwitchButton;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.setting.NotificationSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.PreferenceUtils;

/** Notification settings: a long press flips a row's switch and stores it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void longPressFlipsTheClipboardSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.notification_setting),
                ((TextView) activity.findViewById(com.kot.applock.R.id.tv_title)).getText().toString());
        RecyclerView rows = activity.findViewById(R.id.rlv);
        // The list is measured and laid out at 1080 by 4000 pixels so that view holders exist.
        // findViewHolderForAdapterPosition returns null for a position that has no laid-out
        // holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        SwitchButton toggle = row.findViewById(R.id.switch_btn);
        boolean before = toggle.isChecked();

        row.performLongClick();
        assertEquals(!before, toggle.isChecked());
        // The default passed to getBoolean is the opposite of the expected value. The assertion
        // therefore passes only if the key was actually stored.
        assertEquals(!before, PreferenceUtils.getBoolean(app, "key_dialog_clipboard_clean", before));
        row.performLongClick();
        // Again the default is the opposite of the expected value, so this shows that the second
        // long press stored the flipped-back value.
        assertEquals(before, PreferenceUtils.getBoolean(app, "key_dialog_clipboard_clean", !before));
        assertFalse(activity.isFinishing());
        activity.findViewById(com.kot.applock.R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
