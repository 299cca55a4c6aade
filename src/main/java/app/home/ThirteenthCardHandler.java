/*
 * Handles home card type 34 by opening the notification cleaner through PremiumUtil, without
 * calling CardPipeline's open step.
 */
package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 34 (apps posting notifications): the notification cleaner.
 */
public class ThirteenthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 34;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        PremiumUtil.openNotificationCleaner(activity);
    }
}
