/*
 * Routes home cards of type 3 to the short-video scan screen through CardPipeline's open step,
 * passing the card type along.
 */
package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 3 (short videos): the short-video scan.
 */
public class ThirdCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 3;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.meldanex.activity.MeldaNexScanActivity.class, type);
    }
}
