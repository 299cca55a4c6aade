package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 39 (file group): the file-list cleaner with the staged group.
 */
public class SixteenthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 39;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
