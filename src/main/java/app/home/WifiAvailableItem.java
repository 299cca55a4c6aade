/*
 * List row data for an available network: row type 4, its network and tap listener.
 */
package app.home;

public class WifiAvailableItem implements ListItem {

    @Override
    public int getType() {
        return 4;
    }

    public WifiNetwork wifiEntry;
    public WifiAvailableViewHolder.ItemClickListener listener;


}
