/*
 * Result card that reports view type 2 and adds no other behavior.
 */
package app.home;

import com.miletix.filesgo.ui.result.ResultCard;

public class NotificationCleanResultItem extends ResultCard {
    @Override
    public int getType() {
        return 2;
    }
}
