/*
 * Keeps the name text and resolve button of a privacy row. ResultAdapter inflates it from the same
 * av_item_result_malware layout as threat rows, so that layout must hold both ids.
 */
package app.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetix.av.R;

public class PrivacyItemHolder extends RecyclerView.ViewHolder {

    final TextView nameView;
    final Button resolveButton;

    public PrivacyItemHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.av_item_name);
        resolveButton = (Button) itemView.findViewById(R.id.av_item_resolve);
    }
}
