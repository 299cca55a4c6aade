/*
 * Row holder that only hands its view to BaseViewHolder.
 */
package app.home;

import android.view.View;

public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
