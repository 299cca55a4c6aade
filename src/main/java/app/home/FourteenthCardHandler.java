package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 36 (memes): the image cleaner with the staged memes.
 */
public class FourteenthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 36;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.image.ImageCleanerActivity.class, type);
    }
}
