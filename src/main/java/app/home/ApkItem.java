package app.home;

/**
 * One installed app in the home notification card; shown by ApkItemHolder (type 200).
 */
public class ApkItem implements ListItem {

    public String packageName;

    public String appName;

    public boolean checked;

    @Override
    public int getType() {
        return 200;
    }
}
