/*
 * Handles home card type 9 in the CardPipeline chain by opening the download cleaner screen with
 * that card type.
 */
package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 9 (downloads): the download cleaner.
 */
public class SeventhCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 9;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
