package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 1 (WeChat files): the app cleaner for WeChat.
 */
public class FirstCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 1;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        openAppCleaner(activity, "com.tencent.mm", type);
    }
}
