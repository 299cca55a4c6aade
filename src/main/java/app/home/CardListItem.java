/*
 * Empty subclass of FileListItem that adds no fields or behavior.
 */
package app.home;

import com.scanengine.clean.files.ui.listitem.FileListItem;

public class CardListItem extends FileListItem {
}
