/*
 * Walks the crash prompt through its dialogs, found as fragments tagged uploadDialog_ plus an id,
 * clicking buttons and idling the main looper so posted work runs. As asserted here, id 1 is the
 * upload prompt, 3 follows a successful upload with 2 not shown, and 4 follows a failed one. The
 * prompt comes from HeraCrashUploadActivity or from UploadDialog.showUploadPrompt on a plain
 * activity; neutral opens HeraCrashDetailsActivity, and negative finishes the host and kills the
 * process.
 */
package org.zalronor.crash.upload;

import com.miletix.filesgo.Consent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.zalronor.crash.R;

@RunWith(RobolectricTestRunner.class)
public class HeraCrashUploadActivityTest {
    private final MockWebServer server = new MockWebServer();
    private UploadBean bean;

    @Before
    public void setUp() throws Exception {
        Consent.agree();
        server.start();
        bean = CrashTestData.bean(server.url("/report_v2.php").toString());
        // the upload runs inline; its result is posted to the main looper as on a device
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling runs what the click posted, including the upload's result, which would otherwise
        // stay queued and leave the next dialog unshown.
        ShadowLooper.idleMainLooper();
    }

    private static boolean shown(Activity activity, int dialogId) {
        return activity.getFragmentManager().findFragmentByTag("uploadDialog_" + dialogId) != null;
    }

    @Test
    public void promptUploadsCrashAndShowsSuccess() throws Exception {
        CrashTestData.crashZip(RuntimeEnvironment.getApplication(), "10.zip", "trace");
        server.enqueue(new MockResponse().setResponseCode(200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeraCrashUploadActivity.class)
                .putExtra("upload_bean", bean);
        Activity activity = Robolectric.buildActivity(HeraCrashUploadActivity.class, intent).setup().get();
        // Lets pending fragment transactions on the main looper finish before the tag lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity, 1));
        assertEquals(activity.getString(R.string.cr_upload_description, "Cleaner"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        click(DialogInterface.BUTTON_POSITIVE);

        // takeRequest returns null after one second without a request, and this line then throws.
        assertNotNull(server.takeRequest(1, TimeUnit.SECONDS).getRequestUrl().queryParameter("p"));
        assertTrue(shown(activity, 3));
        assertFalse(shown(activity, 2));
        assertEquals(activity.getString(R.string.cr_upload_ok, "Cleaner"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedUploadShowsErrorAndKeepsReport() throws Exception {
        File zip = CrashTestData.crashZip(RuntimeEnvironment.getApplication(), "11.zip", "trace");
        server.enqueue(new MockResponse().setResponseCode(500));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadDialog.showUploadPrompt(host, bean);
        ShadowLooper.idleMainLooper();

        click(DialogInterface.BUTTON_POSITIVE);

        assertTrue(shown(host, 4));
        // A 500 response leaves the crash zip in place for a later attempt.
        assertTrue(zip.exists());
        click(DialogInterface.BUTTON_NEGATIVE);
        // From the error dialog the kill is immediate and checked without waiting, unlike the
        // cancel in the next test.
        assertTrue(host.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void detailsOpenThePrivacyPageAndCancelDropsTheReport() throws Exception {
        File zip = CrashTestData.crashZip(RuntimeEnvironment.getApplication(), "12.zip", "trace");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadDialog.showUploadPrompt(host, bean);
        ShadowLooper.idleMainLooper();

        click(DialogInterface.BUTTON_NEUTRAL);
        // Neutral starts an activity rather than a dialog, so the host's next started activity is
        // checked.
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(HeraCrashDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(HeraCrashDetailsActivity.class, details).setup().get();
        assertEquals(page.getString(R.string.cr_first_title, "Cleaner"),
                ((TextView) page.findViewById(R.id.cr_text_view_title)).getText().toString());
        // Only the phrase error trace is checked, not the page's full text.
        assertTrue(((TextView) page.findViewById(R.id.cr_text_view_content)).getText().toString().contains("error trace"));

        // back from the details page the upload activity shows the prompt again (onResume)
        UploadDialog.showUploadPrompt(host, bean);
        ShadowLooper.idleMainLooper();
        // Negative on the prompt itself finishes the host at once but deletes the report and kills
        // the process only later.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(host.isFinishing());
        // cleanup runs on its own thread and kills the process 2 s later
        long end = System.currentTimeMillis() + 5000;
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Checked only after the kill, by which point the cleanup has deleted the zip.
        assertFalse(zip.exists());
    }
}
