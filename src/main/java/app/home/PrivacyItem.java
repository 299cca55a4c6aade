package app.home;

/** One ignored privacy row; data is what it describes. */
public class PrivacyItem extends ResultItem {

    public Object data;
    public Listener listener;

    @Override
    public int getType() {
        return 2;
    }

    public interface Listener {
        void onItemClick(int position, PrivacyItem item, PrivacyItemHolder holder);

        void onResolveClick(int position, PrivacyItem item, PrivacyItemHolder holder);
    }
}
