package app.home;

public class AppItemData extends CardItemData {

    public ItemDetail.SizeInfo appInfo;

    @Override
    public int getItemType() {
        // The factory builds type 11 as a LargeFileCardHolder over the common layout.
        return 11;
    }
}
