package app.home;

public class PlaceholderItemData extends CardItemData {

    /** Bytes cleaned, shown by RubbishHomeFragment.updateSize. */
    public long cleanedSize;

    @Override
    public int getType() {
        // Type 31 has no factory case, so it gets the default placeholder holder and
        // layout_main_item.
        return 31;
    }
}
