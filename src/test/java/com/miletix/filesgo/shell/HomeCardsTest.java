package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.main.MainActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import app.home.CardAdapter;
import app.home.HomeFragment;
import app.home.ItemDetail;
import app.home.ListItem;
import app.home.PreferenceUtils;
import app.home.SizeFormatter;

/** Home cards and junk header, fed through the scan listeners HomeFragment registers. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        waitForTheRealScan();
    }

    @After
    public void tearDown() {
        // The event bus and the scan hub outlive the test: a screen left open would still listen.
        controller.destroy();
    }

    /** The home scan of the (empty) test storage reports too; it must be over before a fake result. */
    private void waitForTheRealScan() {
        HomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = (HomeFragment) fragment;
            }
        }
        try {
            Field done = HomeFragment.class.getDeclaredField("scanDone");
            done.setAccessible(true);
            long deadline = System.currentTimeMillis() + 10000;
            while (!(Boolean) done.get(home) && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue((Boolean) done.get(home));
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void report(ItemDetail.SizeInfo info) throws Exception {
        Field field = ItemDetail.class.getDeclaredField("listeners");
        field.setAccessible(true);
        for (ItemDetail.ScanListener listener : (List<ItemDetail.ScanListener>) field.get(ItemDetail.getInstance())) {
            listener.onResult(info);
        }
    }

    private static ItemDetail.SizeInfo result(int type, long size) {
        ItemDetail.SizeInfo info = new ItemDetail.SizeInfo();
        info.type = type;
        info.size = size;
        FileListItem file = new FileListItem();
        file.path = "/sdcard/Movies/big.mkv";
        file.size = size;
        info.files = new ArrayList<>();
        info.files.add(file);
        return info;
    }

    @Test
    public void junkTotalShowsInTheHeader() throws Exception {
        long size = 7L * 1024 * 1024;
        report(result(ItemDetail.TYPE_TEMP, size));
        ShadowLooper.idleMainLooper();
        String[] parts = SizeFormatter.formatSizeParts(size);
        assertEquals(parts[0] + parts[1], ((TextView) main.findViewById(R.id.top_rubbish_size)).getText().toString());
    }

    @Test
    public void largeFilesBecomeACard() throws Exception {
        report(result(ItemDetail.TYPE_LARGE_FILE, 300L * 1024 * 1024));
        long deadline = System.currentTimeMillis() + 5000;
        CardAdapter adapter = (CardAdapter) ((RecyclerView) main.findViewById(R.id.rlv)).getAdapter();
        boolean found = false;
        while (!found && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            for (ListItem card : adapter.getCards()) {
                found |= card.getType() == 11;
            }
            Thread.sleep(10);
        }
        assertTrue(found);
    }

    private boolean hasCard(int type) throws InterruptedException {
        CardAdapter adapter = (CardAdapter) ((RecyclerView) main.findViewById(R.id.rlv)).getAdapter();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        for (ListItem card : adapter.getCards()) {
            if (card.getType() == type) {
                return true;
            }
        }
        return false;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(main.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookCardNeedsFacebookInstalled() throws Exception {
        install("com.whatsapp");
        report(result(1013, 5L * 1024 * 1024));
        assertFalse(hasCard(37));

        install("com.facebook.katana");
        report(result(1013, 5L * 1024 * 1024));
        assertTrue(hasCard(37));
    }
}
