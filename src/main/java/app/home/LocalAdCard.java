package app.home;

/**
 * Home card for the local ad; dismissListener removes it again.
 */
public class LocalAdCard extends CardItemData {

    public String text;

    public String title;

    public String url;

    public AdHolder.OnAdClickListener dismissListener;

    @Override
    public int getType() {
        return 28;
    }
}
