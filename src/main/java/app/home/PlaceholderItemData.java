package app.home;

public class PlaceholderItemData extends CardItemData {

    @Override
    public int getType() {
        // Type 31 has no factory case, so it gets the default placeholder holder and
        // layout_main_item.
        return 31;
    }
}
