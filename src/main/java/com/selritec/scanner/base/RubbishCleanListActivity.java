/*
 * The title comes from INTENT_TOTAL_SIZE. loadItems adds a header and rows for each non-empty
 * group in ItemDetail's order. onClean passes the checked size and the deep-clean flag to
 * RubbishCleaningScanActivity, then finishes.
 */
package com.selritec.scanner.base;

import android.content.Intent;

import app.home.ItemDetail;
import app.home.SizeFormatter;

import com.miletix.filesgo.R;
import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.util.List;

/**
 * The junk found by RubbishCleanScanActivity, by group (ItemDetail's scan groups). Clean opens the
 * cleaning page, whose CleaningSession deletes the checked rows.
 */
public class RubbishCleanListActivity extends FileCleanListActivity {

    private boolean deepClean;

    @Override
    protected String getTitleText() {
        // If the extra is missing, the default of 0 makes the title show a zero size.
        long total = getIntent().getLongExtra("INTENT_TOTAL_SIZE", 0L);
        return getString(R.string.junk_files) + " " + SizeFormatter.formatSize(total);
    }

    @Override
    protected void loadItems() {
        // Read in loadItems, which the base onCreate calls, so the flag is set before any Clean
        // tap reaches onClean.
        deepClean = getIntent().getBooleanExtra("key_extra_is_deep_clean", false);
        List<ListGroupItemForRubbish> groups = ItemDetail.getInstance().getScanGroups();
        if (groups == null) {
            return;
        }
        for (ListGroupItemForRubbish group : groups) {
            // Groups that are null or empty get no header and no rows.
            if (group.children == null || group.children.isEmpty()) {
                continue;
            }
            addHeader(group.title + "  " + SizeFormatter.formatSize(group.size));
            for (FileListItem item : group.children) {
                // addItem keeps each child's own selected flag, unlike addFiles, which unchecks
                // every row. Rows therefore start checked or unchecked as the scan left them.
                addItem(item);
            }
        }
    }

    @Override
    protected void onClean(List<FileListItem> chosen, long size) {
        Intent intent = new Intent(this, RubbishCleaningScanActivity.class);
        intent.putExtra("rubbish_clean_text_size", SizeFormatter.formatSize(size));
        // The size is sent both formatted and as a raw byte count. The chosen list itself is not
        // put in the intent.
        intent.putExtra("junk_size", size);
        intent.putExtra("key_extra_is_deep_clean", deepClean);
        startActivity(intent);
        finish();
    }

    @Override
    protected String getPageName() {
        return "JunkListPage";
    }
}
