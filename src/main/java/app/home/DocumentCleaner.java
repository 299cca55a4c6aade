package app.home;

/**
 * Home card for documents (DocumentCardHolder).
 */
public class DocumentCleaner extends CardItemData {

    @Override
    public int getType() {
        return 10;
    }
}
