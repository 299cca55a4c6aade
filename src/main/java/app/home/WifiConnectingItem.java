/*
 * Row of type 2 holding an SSID and state, 1 by default.
 */
package app.home;

public class WifiConnectingItem implements ListItem {

    @Override
    public int getType() {
        return 2;
    }

    public String ssid;
    public int state = 1;

}
