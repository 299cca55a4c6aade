/*
 * Result card that reports view type 4 and adds no other behavior.
 */
package app.home;

import com.miletix.filesgo.ui.result.ResultCard;

public class JunkFilesResultItem extends ResultCard {
    @Override
    public int getType() {
        return 4;
    }
}
