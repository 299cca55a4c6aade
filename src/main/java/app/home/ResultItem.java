package app.home;

/**
 * A row of the antivirus result list. getType() is the adapter's view type: 1 threat, 2 ignored
 * privacy item, 3 real-time protection card, 4 other ignored item; HeaderItem and
 * SectionHeaderItem use 0 and 5.
 */
public abstract class ResultItem {

    public abstract int getType();
}
