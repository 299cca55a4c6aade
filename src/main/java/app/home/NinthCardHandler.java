package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 11 (large files): the file-list cleaner with the staged large files.
 */
public class NinthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 11;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
