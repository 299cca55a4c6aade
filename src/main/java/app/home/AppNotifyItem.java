package app.home;

/**
 * One app row with its notification size; shown by NotifyItemHolder (type 100).
 */
public class AppNotifyItem implements ListItem {

    public String iconSource;

    public CharSequence title;

    public long size;

    @Override
    public int getType() {
        return 100;
    }
}
