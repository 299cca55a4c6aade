package app.home;

/**
 * Home card for Facebook files (FacebookCardViewHolder).
 */
public class FacebookCleaner extends CardItemData {

    public String packageName = "com.facebook.katana";

    @Override
    public int getType() {
        return 37;
    }
}
