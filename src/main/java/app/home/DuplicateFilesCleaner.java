package app.home;

/**
 * Home card for duplicate files (DuplicateCardViewHolder).
 */
public class DuplicateFilesCleaner extends CardItemData {

    @Override
    public int getType() {
        return 8;
    }
}
