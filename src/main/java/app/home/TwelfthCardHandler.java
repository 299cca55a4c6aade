package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 33 (WhatsApp files): the app cleaner for WhatsApp.
 */
public class TwelfthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 33;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        openAppCleaner(activity, "com.whatsapp", type);
    }
}
