/*
 * Card data that reports the fixed type code 12; its fields come from CardItemData.
 */
package app.home;

public class MediaItemData extends CardItemData {

    @Override
    public int getType() {
        return 12;
    }
}
