/*
 * Base card data for the home cards, holding a click listener, a size result and running totals,
 * and reporting type code -1.
 */
package app.home;

public class CardItemData implements ListItem {

    public BaseCardHolder.OnCardClickListener listener;

    public ItemDetail.SizeInfo          result;

    public long                         totalSize       = 0;

    public int                          itemCount       = 0;

    @Override
    public int getType() {
        return -1;
    }
}
