/*
 * List item whose view type is the type value given at construction.
 */
package app.home;

public class SettingItemModel implements ListItem {

    public int type;

    public SettingItemModel(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
