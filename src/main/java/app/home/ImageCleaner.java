package app.home;

/**
 * Home card for images (ImageCardViewHolder).
 */
public class ImageCleaner extends CardItemData {

    @Override
    public int getType() {
        return 6;
    }
}
