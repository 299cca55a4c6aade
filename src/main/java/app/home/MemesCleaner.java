package app.home;

/**
 * Home card for memes (MemesCardViewHolder).
 */
public class MemesCleaner extends CardItemData {

    @Override
    public int getType() {
        return 36;
    }
}
