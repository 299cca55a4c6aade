package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 37 (Facebook files): the app cleaner for Facebook.
 */
public class FifteenthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 37;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        openAppCleaner(activity, "com.facebook.katana", type);
    }
}
