package app.home;

public class MediaItemData extends CardItemData {

    public ItemDetail.SizeInfo mediaInfo;

    @Override
    public int getItemType() {
        // The factory builds type 12 as an AudioCardHolder over the common layout.
        return 12;
    }
}
