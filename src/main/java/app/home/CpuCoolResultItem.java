/*
 * Result card that reports view type 6 and adds no other behavior.
 */
package app.home;

import com.miletix.filesgo.ui.result.ResultCard;

public class CpuCoolResultItem extends ResultCard {
    @Override
    public int getType() {
        return 6;
    }
}
