package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card 10 (documents): the file-list cleaner with the staged documents.
 */
public class EighthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return type == 10;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        open(activity, com.miletix.filesgo.ui.cleaner.downloadclean.DownLoadCleanerActivity.class, type);
    }
}
