/*
 * Items come in through the constructor or setItems. insertCard and removeCard pair each list
 * change with the matching RecyclerView notification, so the view's positions stay in line with
 * the list.
 */
package app.home;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of cards or rows. It keeps its own copy of the items; the view type is the item's
 * getType(), holders come from the factory and are bound through BaseViewHolder2.bindItem.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final HolderFactoryContract factory;
    private final List<ListItem> cards = new ArrayList<ListItem>();

    public CardAdapter(Context context, List<ListItem> items, HolderFactoryContract factory) {
        this.context = context;
        this.factory = factory;
        if (items != null) {
            cards.addAll(items);
        }
    }

    /**
     * Replaces the contents without notifying the view, so the new list shows only after the
     * caller notifies the adapter. A null list leaves the adapter empty.
     */
    public void setItems(List<ListItem> items) {
        cards.clear();
        if (items != null) {
            cards.addAll(items);
        }
    }

    /**
     * position must be from 0 to the current count, or ArrayList throws IndexOutOfBoundsException.
     */
    public void insertCard(ListItem card, int position) {
        cards.add(position, card);
        notifyItemInserted(position);
    }

    public void removeCard(ListItem card) {
        // indexOf uses equals, so only the first matching card is removed. A card that is not in
        // the list is ignored and nothing is notified.
        int position = cards.indexOf(card);
        if (position >= 0) {
            cards.remove(position);
            notifyItemRemoved(position);
        }
    }

    public int getCardCount() {
        return cards.size();
    }

    public void notifyCardChanged(int position) {
        notifyItemChanged(position);
    }

    /**
     * Returns the live list, so changes made through it skip the notify calls.
     */
    public List<ListItem> getCards() {
        return cards;
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return factory.createViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other classes are created but never bound.
        if (holder instanceof BaseViewHolder2) {
            ((BaseViewHolder2) holder).bindItem(cards.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
