/*
 * Turns a settings list view type into an inflated row and its view holder. getLayoutRes picks the
 * layout first, one layout shared by types 1 to 3. createViewHolder then picks the holder class
 * for the same type, and any other type gets no holder, so null is returned.
 */
package app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

public class HomeViewHolderFactory implements HolderFactoryContract {

    /**
     * When true, each createViewHolder call logs the requested view type.
     */
    private boolean debugLog = false;

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        if (debugLog) Log.d("HomeViewHolderFactory", ": "+viewType);
        RecyclerView.ViewHolder holder = null;
        int layoutRes = getLayoutRes(viewType);
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        switch (viewType) {
            // notification prompt
            case 1:
                holder = new NotificationPromptViewHolder(context, view);
                break;

            // charging assistant switch
            case 2:
                holder = new ChargingAssistantViewHolder(context, view);
                break;

            // notification setting switch
            case 3:
                holder = new NotificationSettingViewHolder(context, view);
                break;

            // plain setting entry
            case 0:
                // SettingItem always reports type 0, so every SettingItem lands here; types 1 to 3
                // come from SettingItemModel's stored type.
                holder = new SettingViewHolder(context, view);
                break;
        }

        return holder;
    }

    /**
     * This must cover every view type handled in createViewHolder, or inflation gets id 0.
     */
    public int getLayoutRes(int viewType) {
        int layoutRes = 0;
        switch (viewType) {
            case 0:
                layoutRes = R.layout.item_setting_default;
                break;

            case 1:
            case 2:
            case 3:
                layoutRes = R.layout.item_setting_switch;
                break;
        }
        return layoutRes;
    }
}
