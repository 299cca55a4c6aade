/*
 * Lays out a four-column grid with a GridAdapter over five Integers plus one footer, at 400 by
 * 2000 pixels. It then checks the row count, holder binding, span sizes and how clicks and long
 * clicks are routed. Finally it calls refreshItem at positions outside the data, and the test
 * passes only if those calls do not throw.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows, holders, clicks, spans and footer of the quick adapter in a 4-column grid. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /** Shaped like the app's grid adapter: ids 1-3 are full-row titles, the rest cells. */
    static class GridAdapter extends BaseRecyclerAdapter<Integer, ItemViewHolder> {
        GridAdapter(List<Integer> data) {
            super(android.R.layout.simple_list_item_1, data);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Values up to 3 are type 0; in the data here that means 1 and 2, while 101, 102 and
            // 103 are type 1.
            return getData().get(position) <= 3 ? 0 : 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Integer item) {
            holder.setText(android.R.id.text1, "item " + item);
        }
    }

    @Test
    public void clicksSpansAndFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView rv = new RecyclerView(activity);
        final GridLayoutManager glm = new GridLayoutManager(activity, 4);
        rv.setLayoutManager(glm);
        final GridAdapter adapter = new GridAdapter(new ArrayList<>(Arrays.asList(1, 101, 102, 2, 103)));
        adapter.setSpanSizeProvider(new BaseRecyclerAdapter.SpanSizeProvider() {
            @Override
            public int getSpanSize(GridLayoutManager manager, int position) {
                // Type 0 rows take the full span count, 4 here, and every other row takes one
                // column.
                return adapter.getItemType(position) == 0 ? manager.getSpanCount() : 1;
            }
        });
        final List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter a, View view, int position) {
                assertTrue(a == adapter);
                clicks.add("click " + position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseRecyclerAdapter a, View view, int position) {
                clicks.add("long " + position);
            }
        });
        rv.setAdapter(adapter);
        TextView footer = new TextView(activity);
        footer.setText("footer");
        // The footer is added after setAdapter and takes one extra position, after the five data
        // items.
        adapter.addFooterView(footer);
        activity.setContentView(rv, new ViewGroup.LayoutParams(400, 2000));
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 2000);
        // Runs the work posted to the main thread, so the layout and binding finish before the
        // assertions.
        ShadowLooper.idleMainLooper();

        // Five data items plus the footer give six positions, and the 2000-pixel height fits all
        // six as children.
        assertEquals(6, adapter.getItemCount());
        assertEquals(6, rv.getChildCount());
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(1);
        assertTrue(holder instanceof ItemViewHolder);
        assertEquals("item 101", ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString());

        GridLayoutManager.SpanSizeLookup spans = glm.getSpanSizeLookup();
        // Position 0 holds 1, a title, so it spans 4; position 1 holds 101 and spans 1; position
        // 5, the footer, spans the full row.
        assertEquals(4, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        assertEquals(4, spans.getSpanSize(5));
        assertTrue(rv.findViewHolderForAdapterPosition(5).itemView == footer);

        // Child 1 is clicked and child 2 long-clicked; the footer click reaches no listener, so
        // only two entries are recorded.
        rv.getChildAt(1).performClick();
        rv.getChildAt(2).performLongClick();
        footer.performClick();
        assertEquals(Arrays.asList("click 1", "long 2"), clicks);

        // Positions outside the data (-1 from indexOf, the footer) are ignored.
        adapter.refreshItem(-1);
        adapter.refreshItem(5);
        // Position 0 is a real item, so this call alone does refresh a row.
        adapter.refreshItem(0);
        ShadowLooper.idleMainLooper();
    }
}
