package app.home;

import com.scanengine.clean.files.ui.listitem.FileListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of images drawn as a stack of its first two files; shown by ImageStackHolder (type 9).
 */
public class ImageStackItem implements ListItem {

    public List<FileListItem> items = new ArrayList<FileListItem>();

    public CharSequence title;

    public long size;

    @Override
    public int getType() {
        return 9;
    }
}
