/*
 * Builds the intent for the shared result transition screen with result type 305, the threat
 * count, the scan source and the antivirus title texts, then starts it from the given activity.
 * The class is stateless, so a single eager instance serves every caller.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranetix.av.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;

import java.util.Locale;

/**
 * Opens the common result page (type 305, antivirus) once every threat has been dealt with.
 */
public final class ResultPageLauncher {

    static final int RESULT_TYPE_ANTIVIRUS = 305;
    private static final ResultPageLauncher instance = new ResultPageLauncher();

    private ResultPageLauncher() {
    }

    public static ResultPageLauncher getInstance() {
        return instance;
    }

    /** count is the number of threats the page started with; scanType is "full_scan" or null. */
    public void launch(Activity activity, int count, String scanType, Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ResultCommonTransitionActivity.class);
        // Caller extras are copied first, so the fixed keys written after them win when a key
        // appears in both.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("RESULT_TYPE", RESULT_TYPE_ANTIVIRUS);
        intent.putExtra("count", count);
        // A null scanType is stored as a null extra under the source key.
        intent.putExtra("key_statistic_constants_from_source", scanType);
        intent.putExtra("commontransition_title_text", activity.getString(R.string.av_app_name));
        intent.putExtra("commontransition_bottomtitle_text", activity.getString(R.string.string_safe));
        // With no threats the bottom content extra is left out. For example, count 3 formats
        // string_all_issues_resolved with the string "3" under Locale.US.
        if (count > 0) {
            intent.putExtra("commontransition_bottomcontent_text",
                    String.format(Locale.US, activity.getString(R.string.string_all_issues_resolved), String.valueOf(count)));
        }
        activity.startActivity(intent);
    }
}
