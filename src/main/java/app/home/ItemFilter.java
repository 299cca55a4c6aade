package app.home;

import android.content.Context;

import clfc.CleanItem;

/**
 * Decides whether a rule is queued for scanning.
 */
public class ItemFilter {

    private static volatile ItemFilter instance;

    public static ItemFilter getInstance(Context context) {
        if (instance == null) {
            synchronized (ItemFilter.class) {
                if (instance == null) {
                    instance = new ItemFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Only enabled rules with a parsed path are scanned; flagged packages are scanned too and
     * reported apart by the engine.
     */
    public boolean accept(CleanItem item, boolean flagged) {
        return item != null && item.rulePath != null && item.rulePath.enabled;
    }
}
