package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.appclean.AppCleanActivity;
import com.miletix.filesgo.ui.cleaner.image.ImageCleanerActivity;
import com.miletix.filesgo.ui.main.MainActivity;
import com.miletix.filesgo.ui.preview.FilePreviewActivity;
import com.miletix.filesgo.ui.preview.MediaPagerAdapter;
import com.selritec.scanner.base.FileCleanListActivity;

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

import java.io.File;
import java.util.concurrent.Callable;

import app.home.CardAdapter;
import app.home.ImagePreviewFragment;
import app.home.ItemDetail;
import app.home.JunkTestFiles;
import app.home.ListItem;
import app.home.PreferenceUtils;

/** Home cards of the home scan → their cleaner list: the WeChat card's clean, an image row's preview. */
@RunWith(RobolectricTestRunner.class)
public class CleanerCardsTest {
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putBoolean(app, "key_has_agreement_splash", true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        controller.destroy();
        ItemDetail.reset();
        JunkTestFiles.deleteAll(JunkTestFiles.root());
    }

    /** Starts the main screen, waits for the home scan's card of the type and taps it; gives the cleaner list. */
    private <T extends FileCleanListActivity> T openCard(int type, Class<T> screen) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView cards = controller.get().findViewById(R.id.rlv);
        final int[] position = {-1};
        JunkTestFiles.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                java.util.List<ListItem> list = ((CardAdapter) cards.getAdapter()).getCards();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == type) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 20000);
        Shadows.shadowOf(app).clearNextStartedActivities();
        cards.findViewHolderForAdapterPosition(position[0]).itemView.findViewById(com.dranetix.av.R.id.root).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static ViewGroup row(FileCleanListActivity screen, int index) {
        return (ViewGroup) ((LinearLayout) screen.findViewById(R.id.file_clean_list)).getChildAt(index);
    }

    /** The WeChat card lists what its rules found, and Clean deletes the files of the ticked rule rows. */
    @Test
    public void weChatCardListsItsFilesAndCleansThem() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);
        File cache = JunkTestFiles.write("Android/data/com.tencent.mm/cache/c.dat", 100);
        File camera = JunkTestFiles.write("tencent/MicroMsg/weixin/wx_camera_1.mp4", 300);
        File other = JunkTestFiles.write("tencent/MicroMsg/weixin/other.mp4", 500);

        AppCleanActivity screen = openCard(1, AppCleanActivity.class);
        LinearLayout rows = screen.findViewById(R.id.file_clean_list);
        // one row a rule: the cache folder, the camera videos, the other videos
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((CheckBox) row(screen, i).getChildAt(0)).setChecked(true);
        }
        screen.findViewById(R.id.file_clean_btn).performClick();

        assertFalse(cache.exists());
        assertFalse(camera.exists());
        assertFalse(other.exists());
        assertTrue(screen.isFinishing());
    }

    /** An image row's name opens the preview on that image's page; its box keeps its tick. */
    @Test
    public void imageRowNameOpensItsPreview() throws Exception {
        JunkTestFiles.write("DCIM/Camera/a.jpg", 30);
        JunkTestFiles.write("DCIM/Camera/b.jpg", 50);

        ImageCleanerActivity screen = openCard(6, ImageCleanerActivity.class);
        CheckBox box = (CheckBox) row(screen, 1).getChildAt(0);
        row(screen, 1).getChildAt(1).performClick();
        assertFalse(box.isChecked());

        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), next.getComponent().getClassName());
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((MediaPagerAdapter) pager.getAdapter()).fragmentCache.get(1) instanceof ImagePreviewFragment);
    }
}
