package app.home;

import java.util.ArrayList;
import java.util.List;

/**
 * Home card listing the apps that sent notifications (NotificationCardViewHolder).
 */
public class NotificationCleaner extends CardItemData {

    public List<ListItem> apkList = new ArrayList<ListItem>();

    @Override
    public int getType() {
        return 34;
    }
}
