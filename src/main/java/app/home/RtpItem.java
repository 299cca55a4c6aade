/*
 * Result row of view type 3 whose enable and more buttons ResultAdapter wires to this listener.
 */
package app.home;

import android.view.View;

/** The card offering real-time protection. */
public class RtpItem extends ResultItem {

    public Listener listener;

    @Override
    public int getType() {
        return 3;
    }

    public interface Listener {
        void onEnable(RtpItem item);

        void onMoreClick(RtpItem item, View anchorView);
    }
}
