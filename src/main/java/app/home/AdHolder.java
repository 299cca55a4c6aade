/*
 * Binds a list row that shows one clickable image inside a FrameLayout container. Each bind stores
 * the row's FileGroupItemData and sends image clicks to that item's groupData callback. It also
 * installs a draw listener that writes the container's height plus vertical margins, minus a fixed
 * dimension, into the item's sortOrder. The listener from any previous bind is removed first, so a
 * recycled holder keeps at most one registered.
 */
package app.home;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetix.av.R;

public class AdHolder extends BaseViewHolder2 {
    private ImageView imageView;
    private FileGroupItemData adData;
    private boolean debug = false;
    private FrameLayout container;
    private ViewTreeObserver.OnDrawListener drawListener;
    protected AdHolder(FrameLayout container, ImageView imageView) {
        super(container);
        this.container = container;
        this.imageView = imageView;
    }
    @Override
    public void bindItem(ListItem data) {
        super.bindItem(data);
        if (debug) {
            Log.d("MainAdHolder", "bindView " + data);
        }
        if (data == null) {
            return;
        }
        // The cast assumes every non-null item bound here is a FileGroupItemData; any other
        // ListItem type throws ClassCastException.
        adData = (FileGroupItemData) data;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (debug) {
                    Log.d("MainAdHolder", "onTouch: ");
                }
                if (adData.groupData != null) {
                    adData.groupData.onAdClick(adData);
                }
            }
        });

        if (drawListener != null) {
            container.getViewTreeObserver().removeOnDrawListener(drawListener);
        }
        drawListener = new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
                if (container != null && container.getHeight() > 0) {
                    if (debug) {
                        Log.d("MainAdHolder", ": " + container.getHeight() + "-----" + layoutParams.topMargin + "----" + layoutParams.topMargin);
                    }
                    // Example: a height of 300 px, top and bottom margins of 16 px each and a
                    // qb_px_48 offset of 48 px give 300 + 16 + 16 - 48 = 284. This runs on every
                    // draw pass, so sortOrder follows later layout changes.
                    adData.sortOrder = container.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin - container.getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_48);
                }

            }
        };
        container.getViewTreeObserver().addOnDrawListener(drawListener);
    }

    public interface OnAdClickListener {
        void onAdClick(ListItem data);
    }

}
