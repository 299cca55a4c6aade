package app.home;

/**
 * Home card for QQ files (QqFilesCardViewHolder).
 */
public class QqCleaner extends CardItemData {

    @Override
    public int getType() {
        return 2;
    }
}
