package app.home;

/** The page header: state title and summary, with the full scan entry. */
public class HeaderItem extends ResultItem {

    static final int TYPE = 0;

    public String title;
    public String summary;
    public Listener listener;

    @Override
    public int getType() {
        return TYPE;
    }

    public interface Listener {
        int getThreatCount();

        int getDangerCount();

        void onFullScanClick();

        String getFrom();
    }
}
