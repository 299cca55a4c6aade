package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 12 (audio): the file-list cleaner with the staged audio files.
 */
public class TenthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 12;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
