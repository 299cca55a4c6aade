package app.home;

/**
 * Home card for WeChat files (WeChatCardViewHolder).
 */
public class WeChatCleaner extends CardItemData {

    @Override
    public int getType() {
        return 1;
    }
}
