/*
 * Builds FileListItem lists and opens FilePreviewActivity through its own start helper. The tests
 * check which fragment MediaPagerAdapter creates for each item, what the unknown-file page shows
 * and the intent it sends to open the file, that the screen survives being recreated, and that an
 * empty list closes it. open takes the intent that start recorded on the shadow application and
 * builds the activity from it, so the items reach the screen exactly as start packs them.
 */
package com.miletix.filesgo.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;


import com.miletix.filesgo.Consent;
import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.preview.FilePreviewActivity;
import com.miletix.filesgo.ui.preview.MediaPagerAdapter;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.home.BaseListItem;
import app.home.ImagePreviewFragment;
import app.home.UnknownFilePreviewFragment;
import app.home.UnknownPreviewFragment;
import app.home.VideoPreviewFragment;
import app.home.VideoPreviewFragment2;
import app.home.ZipPreviewFragment;
import app.home.ZipPreviewFragment2;

/** File preview: one page per file, chosen by type. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Sets only the fields the preview reads. The name is the last path segment, so /sdcard/a.jpg
     * gives a.jpg, and the size is always 2048 bytes.
     */
    private static FileListItem item(int type, String category, String path) {
        FileListItem item = new FileListItem();
        item.type = type;
        item.originCategory = category;
        item.path = path;
        item.name = new File(path).getName();
        item.size = 2048;
        return item;
    }

    /**
     * Under Robolectric, start only records the intent. That intent is popped, the activity is
     * built from it, and the main looper is idled so that work posted during setup has run.
     */
    private FilePreviewActivity open(List<BaseListItem> items) {
        Application app = RuntimeEnvironment.getApplication();
        FilePreviewActivity.start(app, items, 0);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        FilePreviewActivity activity = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void eachTypeGetsItsPreviewPage() {
        List<BaseListItem> items = new ArrayList<>();
        // The first two items share a type but differ in category. The expected classes differ too
        // (image page versus video page), so the adapter chooses by category as well as by type.
        items.add(item(0, "CHAT_PHOTO", "/sdcard/a.jpg"));
        items.add(item(0, "SAVE_VIDEO", "/sdcard/b.mp4"));
        items.add(item(1, null, "/sdcard/c.mp3"));
        items.add(item(2, null, "/sdcard/d.mp4"));
        items.add(item(3, null, "/sdcard/e.zip"));
        items.add(item(6, null, "/sdcard/f.rar"));
        items.add(item(14, null, "/sdcard/g.apk"));
        items.add(item(99, null, "/sdcard/h.bin"));
        // The activity is opened on the last item alone and is used only for its fragment manager.
        // The adapter under test is built separately over all eight items.
        MediaPagerAdapter adapter = new MediaPagerAdapter(open(new ArrayList<>(items.subList(7, 8))).getSupportFragmentManager(), items, null);
        Class<?>[] expected = {ImagePreviewFragment.class, VideoPreviewFragment.class, VideoPreviewFragment.class,
                VideoPreviewFragment2.class, ZipPreviewFragment.class, ZipPreviewFragment2.class,
                UnknownPreviewFragment.class, UnknownFilePreviewFragment.class};
        // The expected array lines up with the items list by index, and only the class of each
        // fragment is compared.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItem(i).getClass());
        }
    }

    @Test
    public void unknownFilePageShowsTheFileAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A real 2048-byte file inside the app's files directory, so the open button can build a
        // content URI for it.
        File file = new File(app.getFilesDir(), "notes.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        List<BaseListItem> items = new ArrayList<>();
        items.add(item(99, null, file.getPath()));
        FilePreviewActivity activity = open(items);
        assertEquals("notes.bin", ((TextView) activity.findViewById(R.id.unknown_name)).getText().toString());

        activity.findViewById(R.id.unknown_btn).performClick();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", view.getData().getAuthority());
        // The open button is expected to send ACTION_VIEW with a content URI under the package's
        // fileprovider authority. The read-grant flag lets the receiving app read that URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void rotatingKeepsThePreviewOpenOnTheSameFiles() {
        List<BaseListItem> items = new ArrayList<>();
        items.add(item(99, null, "/sdcard/h.bin"));
        Application app = RuntimeEnvironment.getApplication();
        // Consent is given through Consent.agree here, not through the preference flag.
        Consent.agree();
        FilePreviewActivity.start(app, items, 0);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // recreate() destroys the activity and rebuilds it from the same intent and saved state.
        // The rebuilt screen must stay open and still show h.bin.
        FilePreviewActivity activity = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals("h.bin", ((TextView) activity.findViewById(R.id.unknown_name)).getText().toString());
    }

    @Test
    public void nothingToShowCloses() {
        // An empty list leaves nothing to page through, so the screen finishes during setup.
        assertTrue(open(new ArrayList<BaseListItem>()).isFinishing());
    }
}
