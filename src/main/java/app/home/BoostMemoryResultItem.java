/*
 * Result card that reports view type 5 and adds no other behavior.
 */
package app.home;

import com.miletix.filesgo.ui.result.ResultCard;

public class BoostMemoryResultItem extends ResultCard {
    @Override
    public int getType() {
        return 5;
    }
}
