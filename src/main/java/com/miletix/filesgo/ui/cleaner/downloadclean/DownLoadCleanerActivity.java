/*
 * Lists the downloaded files from the pending home scan result and deletes the ones the user
 * checks, both against that same result.
 */
package com.miletix.filesgo.ui.cleaner.downloadclean;

import app.home.ItemDetail;

import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.selritec.scanner.base.FileCleanListActivity;

import java.util.List;

/**
 * The downloaded files of the home scan (ItemDetail.setPendingResult), to delete the checked ones.
 */
public class DownLoadCleanerActivity extends FileCleanListActivity {

    /**
     * Loaded once in loadItems and kept, so onClean deletes from the same result whose files were
     * listed.
     */
    private ItemDetail.SizeInfo info;

    @Override
    protected String getTitleText() {
        return getString(com.miletix.filesgo.R.string.junk_downloads_title);
    }

    @Override
    protected void loadItems() {
        info = ItemDetail.getInstance().getPendingResult();
        addFiles(info);
    }

    @Override
    protected void onClean(List<FileListItem> chosen, long size) {
        deleteChosen(info, chosen);
    }
}
