/*
 * Sends home cards of type 6 to the image cleaner screen through the base class's open, which
 * receives the card type as well.
 */
package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 6 (images): the image cleaner.
 */
public class FifthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        // Every other type returns false here and is left for the other handlers in the chain.
        return type == 6;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.image.ImageCleanerActivity.class, type);
    }
}
