package app.home;

/**
 * View type 1. checked holds the state the switch row displays.
 */
public class WifiSwitchItem implements ListItem2 {

    @Override
    public int getViewType() {
        return 1;
    }

    public boolean checked;
    public WifiSwitchViewHolder.SwitchChangeListener listener;

}
