package app.home;

import java.util.List;

/**
 * The threats listed on the result page: all of them, and split into dangerous (level 1) and
 * suspicious (level 2). A split list with no entries is left null.
 */
public class ScanResult {

    public List<MalwareItem> allItems;
    public List<MalwareItem> dangerItems;
    public List<MalwareItem> suspiciousItems;

    public void remove(MalwareItem item) {
        if (allItems != null) {
            allItems.remove(item);
        }
        if (dangerItems != null) {
            dangerItems.remove(item);
        }
        if (suspiciousItems != null) {
            suspiciousItems.remove(item);
        }
    }

    public boolean isEmpty() {
        return allItems == null || allItems.isEmpty();
    }

    public int getThreatCount() {
        return allItems == null ? 0 : allItems.size();
    }

    public int getDangerCount() {
        return dangerItems == null ? 0 : dangerItems.size();
    }
}
