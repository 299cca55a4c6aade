package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 5 (videos): the file-list cleaner with the staged videos.
 */
public class FourthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 5;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
