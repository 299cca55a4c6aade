package app.home;

/**
 * Home card for videos (VideoCardViewHolder).
 */
public class VideosCleaner extends CardItemData {

    @Override
    public int getType() {
        return 5;
    }
}
