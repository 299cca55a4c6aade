/*
 * Battery saver result card whose getType always returns the fixed code 7.
 */
package app.home;

import com.miletix.filesgo.ui.result.ResultCard;

public class BatterySaverResult extends ResultCard {
    @Override
    public int getType() {
        return 7;
    }
}
