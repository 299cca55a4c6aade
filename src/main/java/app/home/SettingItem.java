/*
 * List entry that always reports view type 0; its type field picks the title and its listener
 * receives taps.
 */
package app.home;

public class SettingItem implements ListItem {

    public int type;
    public SettingViewHolder.OnSettingClickListener listener;

    public SettingItem(int type, SettingViewHolder.OnSettingClickListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public int getType() {
        return 0;
    }

}
