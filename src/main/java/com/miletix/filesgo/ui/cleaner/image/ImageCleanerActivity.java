/*
 * Lists the images from the pending home scan result and deletes the ones the user checks. When
 * the screen is opened from a notification, that notification is handled before the list is
 * filled.
 */
package com.miletix.filesgo.ui.cleaner.image;

import android.text.TextUtils;

import app.home.ItemDetail;
import app.home.NotificationHelper;

import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.selritec.scanner.base.FileCleanListActivity;

import java.util.List;

/**
 * The images of the home scan (ItemDetail.setPendingResult), to delete the checked ones.
 */
public class ImageCleanerActivity extends FileCleanListActivity {

    private ItemDetail.SizeInfo info;

    @Override
    protected String getTitleText() {
        return getString(com.miletix.filesgo.R.string.junk_images_title);
    }

    @Override
    protected void loadItems() {
        // The extra is present only when a notification started the screen; for an empty or
        // missing value nothing is handled.
        String notice = getIntent().getStringExtra("key_notification");
        if (!TextUtils.isEmpty(notice)) {
            NotificationHelper.handleNotification(notice);
        }
        info = ItemDetail.getInstance().getPendingResult();
        addFiles(info);
    }

    @Override
    protected void onClean(List<FileListItem> chosen, long size) {
        deleteChosen(info, chosen);
    }
}
