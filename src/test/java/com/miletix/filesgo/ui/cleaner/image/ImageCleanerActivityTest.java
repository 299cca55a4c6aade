/*
 * Feeds the image cleaner a pending two-image result through the ItemDetail singleton, checks one
 * row and cleans. It then verifies that only the checked file was deleted and that the updated
 * result was handed back.
 */
package com.miletix.filesgo.ui.cleaner.image;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.home.ItemDetail;
import app.home.JunkTestFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCleanerActivityTest {

    /**
     * ItemDetail is a singleton and the files live under the test storage root, so both are reset
     * after each test to keep tests independent.
     */
    @After
    public void tearDown() {
        ItemDetail.reset();
        JunkTestFiles.deleteAll(JunkTestFiles.root());
    }

    @Test
    public void deletesOnlyTheCheckedImages() throws Exception {
        File a = JunkTestFiles.write("DCIM/Camera/a.jpg", 30);
        File b = JunkTestFiles.write("DCIM/Camera/b.jpg", 50);
        ItemDetail.SizeInfo images = new ItemDetail.SizeInfo();
        images.type = 1014;
        images.files = new ArrayList<>();
        images.files.add(new FileListItem(a));
        images.files.add(new FileListItem(b));
        images.size = 80;
        // Set before the activity is built, so that setup lists both files.
        ItemDetail.getInstance().setPendingResult(images);

        ImageCleanerActivity activity = Robolectric.buildActivity(ImageCleanerActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) activity.findViewById(R.id.file_clean_list);
        assertEquals(2, rows.getChildCount());
        // With no box checked, the clean button stays disabled.
        assertFalse(activity.findViewById(R.id.file_clean_btn).isEnabled());

        ((CheckBox) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).setChecked(true);
        activity.findViewById(R.id.file_clean_btn).performClick();

        assertTrue(a.exists());
        // Row index 1 holds b, so only b is deleted.
        assertFalse(b.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The latest result keeps only a: 80 - 50 = 30 in size and one file.
        assertEquals(30, ItemDetail.getInstance().getLatestResult().size);
        assertEquals(1, ItemDetail.getInstance().getLatestResult().files.size());
    }
}
