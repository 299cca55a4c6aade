/*
 * Shows the fixed guide steps as plain TextViews built in code, with no layout file. The row count
 * and texts both come from STEPS, so a step added there shows up without other changes.
 */
package app.home;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miletix.filesgo.R;

/**
 * The steps of the WeChat cleaning guide, one text row each.
 */
public class WeChatGuideAdapter extends RecyclerView.Adapter<WeChatGuideAdapter.StepHolder> {

    private static final int[] STEPS = {R.string.wx_guide_step_1, R.string.wx_guide_step_2, R.string.wx_guide_step_3};

    public WeChatGuideAdapter() {
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Padding is in pixels, not dp, so it looks smaller on denser screens.
        view.setPadding(32, 24, 32, 24);
        // Rows are direct children of the RecyclerView, hence RecyclerView.LayoutParams. Full
        // width lets long step text wrap.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StepHolder(view);
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        ((TextView) holder.itemView).setText(STEPS[position]);
    }

    @Override
    public int getItemCount() {
        return STEPS.length;
    }

    /**
     * Adds nothing to ViewHolder; onBindViewHolder casts itemView back to TextView, which holds
     * because onCreateViewHolder only creates TextViews.
     */
    static class StepHolder extends RecyclerView.ViewHolder {
        StepHolder(TextView view) {
            super(view);
        }
    }
}
