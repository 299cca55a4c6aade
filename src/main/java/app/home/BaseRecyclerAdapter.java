/*
 * Data rows come first and footer views follow them, each footer with its own view type. Holders
 * are built from layoutResId, or as the subclass's holder type found by reflection. Click
 * listeners are attached once per holder and look up the position at click time. On a grid,
 * footers take a full row.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a data list with one row layout (or per-type holders from onCreateDefViewHolder),
 * footer rows after the data, item click/long-click listeners and grid span sizes.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /** View types from here on are footers (FOOTER_TYPE + footer index). */
    protected static final int FOOTER_TYPE = 0x7f000000;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position);
    }

    public interface SpanSizeProvider {
        int getSpanSize(GridLayoutManager glm, int position);
    }

    protected Context context;
    private final int layoutResId;
    private final List<T> data;
    private final List<View> footers = new ArrayList<>();
    private SpanSizeProvider spanSizeProvider;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(List<T> data) {
        this(0, data);
    }

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list is replaced by a new empty one. Any other list is kept as given, so later
        // changes to it show up after a notify call.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= data.size()) {
            // With 3 data rows and 2 footers, position 4 gets FOOTER_TYPE + 1, which is the second
            // footer.
            return FOOTER_TYPE + (position - data.size());
        }
        // Data types returned by subclasses must stay below FOOTER_TYPE, or they would be read as
        // footers.
        return getDefItemViewType(position);
    }

    /** View type of a data row; one type unless a subclass says otherwise. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    public int getItemType(int position) {
        return getDefItemViewType(position);
    }

    protected boolean isFooterPosition(int position) {
        return position >= data.size() && position < getItemCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept for subclasses that use it while creating or binding rows.
        context = parent.getContext();
        if (viewType >= FOOTER_TYPE && viewType - FOOTER_TYPE < footers.size()) {
            View footer = footers.get(viewType - FOOTER_TYPE);
            // A view can have only one parent, so the footer is detached from any earlier parent
            // before reuse.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // Footer holders get no click listeners.
            return createBaseViewHolder(footer);
        }
        // A data view type at or above FOOTER_TYPE with no matching footer falls through to this
        // point.
        final VH holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so moved
                // rows report their current index. NO_POSITION during a removal is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseRecyclerAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemLongClickListener.onItemLongClick(BaseRecyclerAdapter.this, v, position);
                    // The long click is consumed only when a listener handled it. Otherwise it
                    // returns false so the view can pass the event on.
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected VH createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    /** Builds the holder class named by this adapter's type argument, else a BaseViewHolder. */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                // The holder class must declare a constructor taking a View, of any visibility. If
                // that fails, an IllegalStateException is thrown.
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (VH) constructor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
        }
        return (VH) new BaseViewHolder(view);
    }

    private Class<?> findHolderClass() {
        // Walks up from the runtime class to the one that extends BaseRecyclerAdapter directly,
        // and takes that class's second type argument. For class A extends
        // BaseRecyclerAdapter<String, FooHolder>, this gives FooHolder.
        Class<?> type = getClass();
        while (type != null && type != Object.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseRecyclerAdapter.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[1];
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                    return (Class<?>) arg;
                }
                // A type variable instead of a concrete class yields null, so a plain
                // BaseViewHolder is created.
                return null;
            }
            type = type.getSuperclass();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Footer positions are not bound, because their views are built by the caller.
        if (position >= data.size()) {
            return;
        }
        bindData(holder, data.get(position));
    }

    protected void bindData(VH holder, T item) {
        convert(holder, item);
    }

    protected void convert(VH holder, T item) {
    }

    public void refreshItem(int position) {
        // Positions outside the data range, footers included, are ignored.
        if (position < 0 || position >= data.size()) {
            return;
        }
        notifyItemChanged(position);
    }

    public void addFooterView(View footer) {
        // Null and duplicate footers are ignored.
        if (footer == null || footers.contains(footer)) {
            return;
        }
        footers.add(footer);
        // The new footer is the last item: with 3 data rows, the first footer is inserted at 3.
        notifyItemInserted(data.size() + footers.size() - 1);
    }

    public void setSpanSizeProvider(SpanSizeProvider provider) {
        this.spanSizeProvider = provider;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFooterPosition(position)) {
                        // A footer spans the whole row. Data rows default to 1 span unless a
                        // provider is set.
                        return grid.getSpanCount();
                    }
                    return spanSizeProvider != null ? spanSizeProvider.getSpanSize(grid, position) : 1;
                }
            });
        }
    }
}
