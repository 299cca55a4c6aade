package app.home;

/**
 * Home card for short videos (ShortVideoCardViewHolder); the size is in totalSize.
 */
public class TrashCleaner extends CardItemData {

    @Override
    public int getType() {
        return 3;
    }
}
