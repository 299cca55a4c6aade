/*
 * Tests a scan screen that deletes short-video junk and then moves on. The test instance registers
 * on the default EventBus to count CleanDoneEvent posts and writes junk and non-junk files through
 * JunkTestFiles. It then builds the activity, polls until the activity finishes, and checks which
 * files are gone and which screen was opened with which extras. tearDown unregisters and deletes
 * the test files so each test starts from an empty tree.
 */
package com.meldanex.activity;

import com.miletix.filesgo.Consent;
import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.selritec.scanner.base.RubbishCleaningScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import app.home.JunkTestFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeldaNexScanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so this count starts at 0 in every test.
     */
    private int cleanDone;

    @Subscribe
    public void onCleanDone(MeldaNexScanActivity.CleanDoneEvent event) {
        cleanDone++;
    }

    @Before
    public void setUp() {
        Consent.agree();
        // Without this registration onCleanDone would never be called and cleanDone would stay 0.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        JunkTestFiles.deleteAll(JunkTestFiles.root());
    }

    private MeldaNexScanActivity runUntilFinished() throws Exception {
        ActivityController<MeldaNexScanActivity> controller = Robolectric.buildActivity(MeldaNexScanActivity.class).setup();
        final MeldaNexScanActivity activity = controller.get();
        // Polls until the activity is finishing, which is when it has done its work and started
        // the next screen.
        JunkTestFiles.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        return activity;
    }

    @Test
    public void shortVideoJunkIsDeleted() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two files under the short-video app's cache folders count as junk; the Movies file
        // is outside them and must survive.
        File video = JunkTestFiles.write("Android/data/com.ss.android.ugc.aweme/cache/v.mp4", 1000);
        File splash = JunkTestFiles.write("Android/data/com.ss.android.ugc.aweme/awemesplashcache/s.dat", 500);
        File other = JunkTestFiles.write("Movies/keep.mp4", 700);

        MeldaNexScanActivity activity = runUntilFinished();

        assertFalse(video.exists());
        assertFalse(splash.exists());
        assertTrue(other.exists());
        assertEquals(1, cleanDone);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RubbishCleaningScanActivity.class.getName(), next.getComponent().getClassName());
        // 1500 is 1000 + 500, the sizes of the two deleted files, passed on as junk_size.
        assertEquals(1500L, next.getLongExtra("junk_size", 0));
        assertEquals(1, next.getIntExtra("from", 0));
    }

    @Test
    public void noJunkGoesToResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MeldaNexScanActivity activity = runUntilFinished();

        // With nothing to delete, no CleanDoneEvent is posted and the common result page opens
        // instead of the cleaning screen.
        assertEquals(0, cleanDone);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), next.getComponent().getClassName());
        // The result type is expected to be 333 and the interaction type 709.
        assertEquals(333, next.getIntExtra("RESULT_TYPE", 0));
        assertEquals(709, next.getIntExtra("AD_INTERACTION_TYPE", 0));
        // The default of -1 makes sure junk_size is really present and set to 0.
        assertEquals(0L, next.getLongExtra("junk_size", -1));
        assertEquals(1, next.getIntExtra("from", 0));
    }

    @Test
    public void withoutStoragePermissionItCloses() {
        // Without the storage permission the screen finishes during setup and opens nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MeldaNexScanActivity activity = Robolectric.buildActivity(MeldaNexScanActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
