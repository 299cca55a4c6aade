/*
 * Card data with type code 39 that adds a selection flag, a file count and a sort order starting
 * at 265.
 */
package app.home;

public class FileGroupItemData extends CardItemData {

    public AdHolder.OnAdClickListener   groupData;
    public boolean                      selected;
    public int                          fileCount = 0;
    public int                          sortOrder = 265;

    @Override
    public int getType() {
        return 39;
    }
}
