package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 2 (QQ files): the app cleaner for QQ.
 */
public class SecondCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 2;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        openAppCleaner(activity, "com.tencent.mobileqq", type);
    }
}
