/*
 * Card data that reports the fixed type code 11; all its fields come from CardItemData.
 */
package app.home;

public class AppItemData extends CardItemData {

    @Override
    public int getType() {
        return 11;
    }
}
