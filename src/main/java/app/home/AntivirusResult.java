/*
 * Antivirus result card whose getType always returns the fixed code 1.
 */
package app.home;

import com.miletix.filesgo.ui.result.ResultCard;

public class AntivirusResult extends ResultCard {
    @Override
    public int getType() {
        return 1;
    }
}
