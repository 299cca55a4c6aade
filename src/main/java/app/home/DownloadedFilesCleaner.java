package app.home;

/**
 * Home card for downloaded files (DownloadCardViewHolder).
 */
public class DownloadedFilesCleaner extends CardItemData {

    @Override
    public int getType() {
        return 9;
    }
}
