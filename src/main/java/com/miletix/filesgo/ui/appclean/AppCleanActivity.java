/*
 * Feeds FileCleanListActivity a file list from the shared ItemDetail singleton. It uses the
 * selected SizeInfo when one exists, otherwise a new one filled by walking the current package's
 * Android/data folder on external storage. The same info is kept so onClean can pass the chosen
 * items to deleteChosen against the list they came from.
 */
package com.miletix.filesgo.ui.appclean;

import android.os.Environment;

import app.home.ItemDetail;

import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.selritec.scanner.base.FileCleanListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of one app: the result chosen on the home screen (ItemDetail.select), else the files the
 * current package (ItemDetail.setCurrentPackage) keeps under Android/data.
 */
public class AppCleanActivity extends FileCleanListActivity {

    private ItemDetail.SizeInfo info;

    @Override
    protected String getTitleText() {
        String pkg = ItemDetail.getInstance().getCurrentPackage();
        // The title is the package name only when nothing is selected and a package is set; in
        // every other case it is the junk_files string.
        return ItemDetail.getInstance().getSelected() == null && pkg != null ? pkg : getString(com.miletix.filesgo.R.string.junk_files);
    }

    @Override
    protected void loadItems() {
        getIntent().getStringExtra("key_statistic_constants_from_source");
        info = ItemDetail.getInstance().getSelected();
        if (info == null) {
            info = new ItemDetail.SizeInfo();
            info.files = new ArrayList<>();
            String pkg = ItemDetail.getInstance().getCurrentPackage();
            if (pkg != null) {
                // The folder walked is the external storage root plus Android/data/<pkg>, searched
                // through every level below it.
                collect(new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg), info);
            }
        }
        addFiles(info);
    }

    private static void collect(File dir, ItemDetail.SizeInfo info) {
        // listFiles returns null for a missing or unreadable folder, which then adds no files and
        // leaves the size at 0.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, info);
            } else {
                info.files.add(new FileListItem(f));
                // size adds up the byte length of every regular file found, across all subfolders.
                info.size += f.length();
            }
        }
    }

    @Override
    protected void onClean(List<FileListItem> chosen, long size) {
        // The size argument is not used; deletion works against the info the list was built from.
        deleteChosen(info, chosen);
    }
}
