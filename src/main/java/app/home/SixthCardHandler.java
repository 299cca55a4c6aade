package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 8 (duplicate files): the file-list cleaner with the staged duplicates.
 */
public class SixthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 8;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
