package app.home;

/** Title of a section (1 threats, 2 ignored, 3 protection) with its live count. */
public class SectionHeaderItem extends ResultItem {

    static final int TYPE = 5;

    public final int section;
    public CountProvider countProvider;

    public SectionHeaderItem(int section) {
        this.section = section;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    public interface CountProvider {
        int getCount(int section);
    }
}
