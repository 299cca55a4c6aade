package com.scanengine.clean.files.ui.listitem;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import app.home.BaseListItem;
import app.home.ListItem;

/**
 * One file (or app entry) found by a scan, as listed and previewed by the file screens.
 */
public class FileListItem extends BaseListItem implements ListItem {
    public String path;
    /** Same value as path. */
    public String filePath;
    public String title;
    public String name;
    public String displayName;
    public long size;
    public long modifiedTime;
    /** Row kind of the list holders, or preview kind. */
    public int type;
    public int fileType;
    public int category;
    public String originCategory;
    public boolean installed;
    public int thumbnailType;
    public int iconHint;
    public String iconSource;
    public int moreCount;
    public int extraCount;
    public long duration;
    public String mediaId;
    public List<FileListItem> children;
    /** The group this row is listed under. */
    public Object group;
    /** Chosen for cleaning. */
    public boolean selected = true;

    public FileListItem() {
    }

    public FileListItem(File file) {
        this.path = file.getAbsolutePath();
        this.filePath = this.path;
        this.name = file.getName();
        this.title = this.name;
        this.size = file.length();
        this.modifiedTime = file.lastModified();
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * displayName, else title, else name, else the last part of the path.
     */
    public String getDisplayName(Context context) {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return path == null ? "" : new File(path).getName();
    }
}
