package com.selritec.scanner.base;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.BaseListItem;
import app.home.ItemDetail;
import app.home.JunkFileRemover;
import app.home.SizeFormatter;

import com.miletix.filesgo.R;
import com.miletix.filesgo.ui.preview.FilePreviewActivity;
import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of found files, one check box each (a tap on the name previews it), and a Clean button
 * for the checked ones. The junk list and the cleaner screens build on it.
 */
public abstract class FileCleanListActivity extends com.baselib.ui.activity.BaseActivity {

    protected final List<FileListItem> items = new ArrayList<>();
    protected LinearLayout listView;
    protected TextView titleView;
    protected TextView cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_clean_list);
        titleView = (TextView) findViewById(R.id.file_clean_title);
        listView = (LinearLayout) findViewById(R.id.file_clean_list);
        cleanButton = (TextView) findViewById(R.id.file_clean_btn);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileListItem> chosen = new ArrayList<>();
                for (FileListItem item : items) {
                    if (item.selected) {
                        chosen.add(item);
                    }
                }
                onClean(chosen, selectedSize());
            }
        });
        titleView.setText(getTitleText());
        loadItems();
    }

    protected abstract String getTitleText();

    /**
     * Fills the list through addHeader and addItem.
     */
    protected abstract void loadItems();

    protected abstract void onClean(List<FileListItem> chosen, long size);

    protected void addHeader(String text) {
        TextView header = new TextView(this);
        header.setText(text);
        header.setPadding(24, 24, 24, 8);
        listView.addView(header);
    }

    protected void addItem(final FileListItem item) {
        items.add(item);
        LinearLayout row = new LinearLayout(this);
        CheckBox box = new CheckBox(this);
        box.setChecked(item.selected);
        box.setTag(item);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.selected = isChecked;
                updateButton();
            }
        });
        TextView name = new TextView(this);
        name.setText(item.getDisplayName(this) + "  " + SizeFormatter.formatSize(item.size));
        // A tap on the name previews the listed files, from this one on; the box keeps its tick.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilePreviewActivity.start(FileCleanListActivity.this, new ArrayList<BaseListItem>(items), items.indexOf(item));
            }
        });
        row.addView(box);
        row.addView(name);
        listView.addView(row);
        updateButton();
    }

    protected long selectedSize() {
        long size = 0;
        for (FileListItem item : items) {
            if (item.selected) {
                size += item.size;
            }
        }
        return size;
    }

    protected void updateButton() {
        long size = selectedSize();
        cleanButton.setEnabled(size > 0);
        cleanButton.setText(getString(R.string.junk_clean_button, SizeFormatter.formatSize(size)));
    }

    /**
     * Lists the files of a scan result, all unchecked.
     */
    protected void addFiles(ItemDetail.SizeInfo info) {
        if (info == null || info.files == null) {
            return;
        }
        for (FileListItem item : info.files) {
            item.selected = false;
            addItem(item);
        }
    }

    /**
     * Deletes the chosen files (a row with children: its children), takes them out of info (which
     * becomes ItemDetail's latest result) and closes the screen.
     */
    protected void deleteChosen(ItemDetail.SizeInfo info, List<FileListItem> chosen) {
        for (FileListItem item : chosen) {
            JunkFileRemover.delete(item);
            if (info != null && info.files != null && info.files.remove(item)) {
                info.size -= item.size;
            }
        }
        if (info != null) {
            ItemDetail.getInstance().setPendingResult(info);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }
}
