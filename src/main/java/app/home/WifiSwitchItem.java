/*
 * Row of type 1 holding the switch state and its change listener.
 */
package app.home;

public class WifiSwitchItem implements ListItem {

    @Override
    public int getType() {
        return 1;
    }

    public boolean checked;
    public WifiSwitchViewHolder.SwitchChangeListener listener;

}
