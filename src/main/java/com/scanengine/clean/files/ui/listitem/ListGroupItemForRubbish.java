package com.scanengine.clean.files.ui.listitem;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the junk list (app caches, residual files, obsolete APKs, temp files). type is the
 * group code of ItemDetail.SizeInfo.type.
 */
public class ListGroupItemForRubbish {

    public int type;
    public String title;
    public int uiState;
    public long size;
    public long selectedSize;
    public List<FileListItem> children;

    public ListGroupItemForRubbish(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * The groups of a junk scan, in list order, all still empty.
     */
    public static List<ListGroupItemForRubbish> createDefaultGroups(Context context) {
        List<ListGroupItemForRubbish> groups = new ArrayList<>();
        groups.add(new ListGroupItemForRubbish(1001, "App cache"));
        groups.add(new ListGroupItemForRubbish(1002, "Residual files"));
        groups.add(new ListGroupItemForRubbish(1005, "Obsolete APKs"));
        groups.add(new ListGroupItemForRubbish(1007, "Temporary files"));
        return groups;
    }

    /**
     * Recomputes size and selectedSize from the children.
     */
    public void refresh() {
        long total = 0;
        long selected = 0;
        if (children != null) {
            for (FileListItem item : children) {
                total += item.size;
                if (item.selected) {
                    selected += item.size;
                }
            }
        }
        size = total;
        selectedSize = selected;
    }
}
