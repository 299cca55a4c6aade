/*
 * Holds an empty card row. It keeps the context and binds only through the base class, and clicks
 * do nothing because the holder never registers itself as a listener.
 */
package app.home;

import android.content.Context;
import android.view.View;

public class PlaceholderCardHolder extends BaseViewHolder2 implements View.OnClickListener {
    private Context context;

    public PlaceholderCardHolder(Context context, View layout) {
        super(layout);
        this.context = context;
    }

    @Override
    public void bindItem(ListItem item) {
        super.bindItem(item);
    }

    @Override
    public void onClick(View v) {
    }


}
