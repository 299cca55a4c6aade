/*
 * Drives the junk-cleaning flow end to end under Robolectric, using files written under the test
 * storage root. The scan activity hands its totals to the list activity, and the list starts the
 * cleaning activity with the selected size. The cleaning activity deletes the selected files and
 * opens the common result page. setUp gives consent, initialises AppContext and grants storage
 * permissions, and tearDown resets the ItemDetail singleton and deletes the test files so each
 * scan starts empty. Other tests cover the shortcut after a recent clean, a scan that finds
 * nothing, and residual detection when the package manager fails.
 */
package com.selritec.scanner.base;

import com.miletix.filesgo.Consent;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.result.ResultCommonTransitionActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.home.AppContext;
import app.home.ItemDetail;
import app.home.JunkTestFiles;
import app.home.PreferenceUtils;
import app.home.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk scan screen → junk list → cleaning page → result page, on files under the test's storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RubbishCleanFlowTest {

    private Application app;

    @Before
    public void setUp() {
        Consent.agree();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        ItemDetail.reset();
        JunkTestFiles.deleteAll(JunkTestFiles.root());
    }

    @Test
    public void scanListCleanAndResult() throws Exception {
        // The junk files are 100 + 200 + 300 + 50 = 650 bytes: this app's cache, data of a package
        // that is not installed, an APK and a log. The 40-byte photo under DCIM is expected to be
        // left out of the total.
        final File cache = JunkTestFiles.write("Android/data/" + app.getPackageName() + "/cache/c.bin", 100);
        final File residual = JunkTestFiles.write("Android/data/com.gone.app/files/r.bin", 200);
        final File apk = JunkTestFiles.write("old/setup.apk", 300);
        final File log = JunkTestFiles.write("logs/run.log", 50);
        final File photo = JunkTestFiles.write("DCIM/p.jpg", 40);

        ActivityController<RubbishCleanScanActivity> scanController = Robolectric.buildActivity(RubbishCleanScanActivity.class).setup();
        final RubbishCleanScanActivity scan = scanController.get();
        // The scan runs in the background, so the test waits until the scan activity finishes
        // itself after opening the list.
        JunkTestFiles.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        // The scan activity is destroyed before the list screen is built from the intent it
        // started.
        scanController.destroy();

        Intent list = shadowOf(scan).getNextStartedActivity();
        assertEquals(RubbishCleanListActivity.class.getName(), list.getComponent().getClassName());
        // The total and the initially selected size are both 650, so every item found starts
        // selected, and the same total is saved in preferences.
        assertEquals(650L, list.getLongExtra("INTENT_TOTAL_SIZE", 0));
        assertEquals(650L, list.getLongExtra("INTENT_SELECETED_SIZE", 0));
        assertEquals(650L, PreferenceUtils.getLong(app, "sp_key_rubbish_size", 0));

        // The list shows the groups; the log file is kept.
        RubbishCleanListActivity listScreen = Robolectric.buildActivity(RubbishCleanListActivity.class, list).setup().get();
        LinearLayout rows = (LinearLayout) listScreen.findViewById(R.id.file_clean_list);
        CheckBox logRow = null;
        // Each list row is a LinearLayout whose first child is a CheckBox tagged with its
        // FileListItem; children of other types are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof LinearLayout) {
                CheckBox box = (CheckBox) ((LinearLayout) rows.getChildAt(i)).getChildAt(0);
                if (((FileListItem) box.getTag()).path.equals(log.getAbsolutePath())) {
                    logRow = box;
                }
            }
        }
        assertNotNull(logRow);
        // Unchecking the 50-byte log lowers the selection to 650 − 50 = 600, which the cleaning
        // intent must carry as junk_size.
        logRow.setChecked(false);
        listScreen.findViewById(R.id.file_clean_btn).performClick();

        Intent cleaning = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(RubbishCleaningScanActivity.class.getName(), cleaning.getComponent().getClassName());
        assertEquals(600L, cleaning.getLongExtra("junk_size", 0));

        final ActivityController<RubbishCleaningScanActivity> controller = Robolectric.buildActivity(RubbishCleaningScanActivity.class, cleaning).setup();
        // The test waits until the three remaining selected files are gone and the cleaning
        // activity is finishing.
        JunkTestFiles.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cache.exists() && !residual.exists() && !apk.exists() && controller.get().isFinishing();
            }
        });
        // The unchecked log and the non-junk photo must survive, and after cleaning StorageUtils
        // must no longer ask for a scan.
        assertTrue(log.exists());
        assertTrue(photo.exists());
        assertFalse(StorageUtils.shouldScan(app));

        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(303, result.getIntExtra("RESULT_TYPE", 0));
        assertEquals(app.getString(R.string.junk_cleaned), result.getStringExtra("commontransition_bottomcontent_text"));
    }

    @Test
    public void justCleanedShowsOptimizedResult() {
        // A last-clean time of now is expected to make the scan screen skip scanning and go
        // straight to the result.
        PreferenceUtils.putLong(app, "sp_key_last_junk_clean_time", System.currentTimeMillis());

        RubbishCleanScanActivity scan = Robolectric.buildActivity(RubbishCleanScanActivity.class).setup().get();

        // No waiting is needed here, because the activity is already finishing when setup returns.
        assertTrue(scan.isFinishing());
        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(ResultCommonTransitionActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(303, result.getIntExtra("RESULT_TYPE", 0));
        // The default of -1 would reveal a missing extra; the expected 0 together with the
        // optimized title marks the nothing-to-clean result.
        assertEquals(0L, result.getLongExtra("junk_size", -1));
        assertEquals(app.getString(R.string.string_optimized), result.getStringExtra("commontransition_bottomtitle_text"));
    }

    @Test
    public void nothingFoundFinishesWithoutList() throws Exception {
        // No files are written in this test, so the scan is expected to finish without starting
        // any screen.
        ActivityController<RubbishCleanScanActivity> scanController = Robolectric.buildActivity(RubbishCleanScanActivity.class).setup();
        final RubbishCleanScanActivity scan = scanController.get();
        JunkTestFiles.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scan.isFinishing();
            }
        });
        scanController.destroy();
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void unreadableAppListMarksNoDataFolderAsResidual() throws Exception {
        JunkTestFiles.write("Android/data/com.some.app/files/r.bin", 200);
        // AppContext is switched to a wrapper whose PackageManager throws, so the installed-app
        // list cannot be read. getApplicationContext returns the wrapper itself so the failing
        // manager is the one used.
        AppContext.init(new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public PackageManager getPackageManager() {
                throw new RuntimeException("package manager has died");
            }
        });
        final List<ItemDetail.SizeInfo> residual = new ArrayList<>();
        final AtomicBoolean finished = new AtomicBoolean();
        // The listener keeps only residual groups and sets the flag when the scan is done, which
        // the wait below polls.
        ItemDetail.getInstance().addScanListener(new ItemDetail.ScanListener() {
            @Override
            public void onResult(ItemDetail.SizeInfo sizeInfo) {
                if (sizeInfo.type == ItemDetail.TYPE_RESIDUAL) {
                    residual.add(sizeInfo);
                }
            }

            @Override
            public void onFinished() {
                finished.set(true);
            }
        });
        ItemDetail.getInstance().startScan();
        JunkTestFiles.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished.get();
            }
        });
        // The first residual group is expected to report size 0, even though a 200-byte file
        // exists under that app's data folder.
        assertEquals(0L, residual.get(0).size);
    }
}
