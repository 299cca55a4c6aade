/*
 * Checks that CommonRecyclerView asks its callback for the rows, builds a holder for each view
 * type through that callback, and binds each row into it. Two holder kinds are used: CardHolder
 * binds through BaseViewHolder.bindData and RowHolder through BaseViewHolder2.bind, so both
 * binding paths run in one list. After reloadData the callback must receive an empty list again.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baselib.ui.views.recyclerview.stickyrecyclerview.BaseViewHolder;
import com.baselib.ui.views.recyclerview.stickyrecyclerview.CommonRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The list view loads its rows from the callback and binds them through the holders. */
@RunWith(RobolectricTestRunner.class)
public class CommonRecyclerViewTest {

    /**
     * A minimal ListItem whose view type is fixed at construction; 7 and 8 select the two holder
     * kinds.
     */
    static class Row implements ListItem {
        final int type;

        Row(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    static class CardHolder extends BaseViewHolder {
        Object bound;

        CardHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(Object data) {
            // Keeps the bound object for an identity check and writes a label that shows the
            // TextView was updated.
            bound = data;
            ((TextView) itemView).setText("type " + ((ListItem) data).getType());
        }
    }

    static class RowHolder extends BaseViewHolder2 {
        ListItem bound;

        RowHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListItem item) {
            bound = item;
        }
    }

    @Test
    public void loadsBindsAndReloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonRecyclerView list = new CommonRecyclerView(activity, null);
        final List<Integer> sizesSeen = new ArrayList<>();
        final List<Integer> types = new ArrayList<>();
        final Row card = new Row(7);
        final Row row = new Row(8);
        list.setCallback(new CommonRecyclerView.Callback() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
                types.add(viewType);
                // Type 7 gets a TextView-backed CardHolder, and any other type gets a plain-view
                // RowHolder.
                return viewType == 7 ? new CardHolder(new TextView(context)) : new RowHolder(new View(context));
            }

            @Override
            public void loadData(List<ListItem> items) {
                // Records the size the list had on entry, then appends two rows; the adapter shows
                // whatever this list holds afterward.
                sizesSeen.add(items.size());
                items.add(card);
                items.add(row);
            }
        });
        // The load is requested before the view is attached, and idling the main looper lets any
        // posted work run before measuring.
        list.startLoadData();
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 600));
        ShadowLooper.idleMainLooper();
        // An explicit 300 by 600 measure and layout makes RecyclerView create and bind holders for
        // both rows, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);

        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(types.contains(7) && types.contains(8));
        CardHolder cardHolder = (CardHolder) list.findViewHolderForAdapterPosition(0);
        RowHolder rowHolder = (RowHolder) list.findViewHolderForAdapterPosition(1);
        assertSame(card, cardHolder.bound);
        assertEquals("type 7", ((TextView) cardHolder.itemView).getText().toString());
        assertSame(row, rowHolder.bound);

        list.reloadData();
        // Every load starts from an empty list.
        assertEquals(2, sizesSeen.size());
        assertEquals(0, (int) sizesSeen.get(1));
        // Still 2, not 4: the reload replaces the rows rather than adding to them.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
