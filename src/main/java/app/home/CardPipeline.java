package app.home;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chain of responsibility for home-card clicks. The pipeline hands a card to its handlers in the
 * order added; a handler that does not take the card's type passes it on, and one that does stages
 * the card's scan result in ItemDetail and opens the cleaner screen for it (request code = card
 * type, reported back through MainActivity.onActivityResult).
 */
public class CardPipeline {
    private final List<CardPipeline> handlers = new ArrayList<>();
    private int index;

    public CardPipeline addHandler(CardPipeline handler) {
        handlers.add(handler);
        return this;
    }

    public void reset() {
        index = 0;
    }

    public void handle(FragmentActivity activity, ListItem card, int type, CardPipeline next) {
        if (!handlers.isEmpty()) {
            if (index < handlers.size()) {
                handlers.get(index++).handle(activity, card, type, this);
            }
            return;
        }
        if (accepts(type)) {
            // The app cleaner lists the chosen result, the other cleaners the staged one.
            ItemDetail.getInstance().select(card instanceof CardItemData ? ((CardItemData) card).result : null);
            if (card instanceof CardItemData && ((CardItemData) card).result != null) {
                ItemDetail.getInstance().setPendingResult(((CardItemData) card).result);
            }
            process(activity, card, type);
        } else if (next != null) {
            next.handle(activity, card, type, next);
        }
    }

    /** Whether this handler takes cards of the type. */
    protected boolean accepts(int type) {
        return false;
    }

    /** Opens the screen for a card this handler took. */
    protected void process(FragmentActivity activity, ListItem card, int type) {
    }

    static void open(FragmentActivity activity, Class<?> screen, int type) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("key_statistic_constants_from_source", "HomePage");
        activity.startActivityForResult(intent, type);
    }

    static void openAppCleaner(FragmentActivity activity, String packageName, int type) {
        ItemDetail.getInstance().setCurrentPackage(packageName);
        open(activity, com.miletix.filesgo.ui.appclean.AppCleanActivity.class, type);
    }
}
