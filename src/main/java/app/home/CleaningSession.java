/*
 * A caller sets the listener, calls start to run clean on a new thread, and may then call stop or
 * join. The listener gets the total size on that worker thread, not on the caller's thread.
 */
package app.home;

import android.content.Context;

import com.scanengine.clean.files.ui.listitem.FileListItem;
import com.scanengine.clean.files.ui.listitem.ListGroupItemForRubbish;

import java.util.List;

/**
 * Deletes the junk chosen on the junk list (ItemDetail's scan groups, selected rows) on its own
 * thread, then records the clean.
 */
public class CleaningSession {

    public interface Listener {
        void onCleaned(long size);
    }

    private final Context context;
    private volatile boolean stopped;
    private volatile Listener listener;
    private Thread thread;

    public CleaningSession(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new thread over the same ItemDetail groups, and join waits only for the
     * last thread started.
     */
    public void start() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long cleaned = clean();
                Listener l = listener;
                if (l != null) {
                    l.onCleaned(cleaned);
                }
            }
        }, "junk-clean");
        thread.start();
    }

    /**
     * Stops at the next file; what is deleted stays deleted.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Waits for the deletion to end (tests and callers that need the files gone).
     */
    public void join(long ms) throws InterruptedException {
        // Before start there is no thread, so join returns at once.
        if (thread != null) {
            thread.join(ms);
        }
    }

    long clean() {
        List<ListGroupItemForRubbish> groups = ItemDetail.getInstance().getScanGroups();
        long cleaned = 0;
        if (groups == null) {
            return 0;
        }
        for (ListGroupItemForRubbish group : groups) {
            if (group.children == null) {
                continue;
            }
            for (FileListItem item : group.children) {
                // A stop returns early and skips the group reset and the clean records below, so
                // the groups stay in ItemDetail.
                if (stopped) {
                    return cleaned;
                }
                if (!item.selected) {
                    continue;
                }
                JunkFileRemover.delete(item);
                // The size is counted once the delete call returns. For example, selected items of
                // size 100 and 250 in two groups give a result of 350.
                cleaned += item.size;
            }
        }
        ItemDetail.getInstance().setScanGroups(null);
        StorageUtils.saveCleanTime(context, false);
        PreferenceUtils.putBoolean(context, "sp_home_back_guide_key_isrubbishcleaned", true);
        PreferenceUtils.putLong(context, "sp_home_back_guide_rubbish_time", System.currentTimeMillis());
        return cleaned;
    }
}
