/*
 * Row of type 3 that carries only a section title.
 */
package app.home;

public class WifiGroupItem implements ListItem {

    @Override
    public int getType() {
        return 3;
    }

    public String title;

}
