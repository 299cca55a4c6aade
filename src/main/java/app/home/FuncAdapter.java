/*
 * Renders tool entries from integer codes. getDefItemViewType gives codes 1 to 3 a title layout
 * and every other code the function layout. bindData sends each code to a bind method that sets
 * the label and top icon. Row views are recycled, so each bind method first strips the child views
 * it does not keep. It then adds badges as needed: a red dot gated by a preference flag and the
 * constructor's tabIndex, a "new" label for notification cleaning, or a temperature label fed by
 * setCpuTemperature.
 */
package app.home;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kot.applock.R;
import com.talleren.lib.cpu.CpuTempManager;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends BaseRecyclerAdapter<Integer, BaseViewHolder> {
    /**
     * Temperature shown on the CPU cooler row; a value of zero or less hides the label.
     */
    private float cpuTemperature = 0F;

    /**
     * Holds the code most recently passed to bindData.
     */
    private int currentType = -1;
    private List<TextView> textViews = new ArrayList<>();

    @Override
    protected void bindData(BaseViewHolder holder, Integer data) {
        if (data != null) {
            currentType = data;
        }

        // A code not listed here falls to default and leaves the recycled row with whatever text,
        // icon and badges its previous binding set.
        switch (data) {
            case 102:
                bindMemoryBoost(holder);
                break;
            case 104:
                bindJunkFiles(holder);
                break;
            case 112:
                bindGames(holder);
                break;
            case 116:
                bindBattery(holder);
                break;
            case 113:
                bindAppUpdate(holder);
                break;
            case 103:
                bindNotification(holder);
                break;
            case 101:
                bindCpuCooler(holder);
                break;
            case 124:
                bindNetworkAccelerate(holder);
                break;
            case 105:
                bindVirusScan(holder);
                break;
            case 109:
                bindAvUpdate(holder);
                break;
            // Codes 2, 3 and 1 are title rows (view type 0) and only receive their section heading
            // text.
            case 2:
                holder.setText(R.id.tv_title, com.miletix.filesgo.R.string.string_phone_manager);
                break;
            case 3:
                holder.setText(R.id.tv_title, com.miletix.filesgo.R.string.string_advice_use);
                break;
            case 1:
                holder.setText(R.id.tv_title, com.miletix.filesgo.R.string.string_phone_optimize);
                break;
            case 121:
                bindWifiSecurity(holder);
                break;
            default:

                break;
        }
    }

    /**
     * No badge ids are kept, so any red dot, "new" label or temperature label left by an earlier
     * binding on this recycled view is removed.
     */
    private void bindNetworkAccelerate(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.network_accelerate);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_wifi_acc, 0, 0);
    }

    private void bindWifiSecurity(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.string_wifi_security);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_wifi, 0, 0);
    }

    private void bindMemoryBoost(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.junk_memory);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_boost, 0, 0);
        // The dot shows only while the memory preference flag is still false and the adapter was
        // built with tabIndex 1. Otherwise an existing dot is hidden but stays in the row.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_memory_red_dot", false) &&
                1 == tabIndex) {
            // getRedDot reuses a dot already in the row or adds one, so repeated binds never stack
            // a second dot.
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindJunkFiles(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.junk_files);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_junk, 0, 0);
        // Same rule as memory boost, with the junk-files preference key and tabIndex 2.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_rublish_red_dot", false) &&
                2 == tabIndex) {
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindVirusScan(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.string_av_full_scan);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_scan, 0, 0);
        // Same rule, with the scan preference key and tabIndex 3.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_scan_red_dot", false) &&
                3 == tabIndex) {
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindBattery(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.name_battery_save);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.fun_battery, 0, 0);
        // Same rule, with the battery preference key; it also checks tabIndex 3, so on that tab
        // both this dot and the scan dot can show.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_battery_red_dot", false) &&
                3 == tabIndex) {
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindAvUpdate(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.dranetix.av.R.string.string_av_update_db);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_av_update, 0, 0);
        // Same rule, with the virus preference key and tabIndex 7.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_virus_red_dot", false) &&
                7 == tabIndex) {
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void bindGames(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.casual_games);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.tool_game, 0, 0);
        // Same rule, with the game preference key and tabIndex 9.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_game_red_dot", false) &&
                9 == tabIndex) {
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fixed at construction; each red-dot rule compares it with one specific index.
     */
    private int tabIndex;

    public FuncAdapter(List<Integer> list, int tabIndex) {
        super(list);
        this.tabIndex = tabIndex;
    }

    private void bindAppUpdate(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.main_func_red);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.dranetix.av.R.string.string_update);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_update, 0, 0);
        // Same rule, with the update preference key and tabIndex 10.
        if (!PreferenceUtils.getBoolean(context, "sp_key_fun_update_red_dot", false) &&
                10 == tabIndex) {
            getRedDot((ViewGroup) holder.itemView).setVisibility(View.VISIBLE);
        } else {
            View view = holder.getView(com.miletix.filesgo.R.id.main_func_red);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

    }

    private void bindNotification(BaseViewHolder holder) {
        // The "new" label's id is kept, so a label made by an earlier bind is found again instead
        // of being added twice.
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.drawer_item_notification);

        holder.setText(com.miletix.filesgo.R.id.tv_func, com.lib.notification.R.string.string_notification_clean);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_nc, 0, 0);
        TextView mNewBtn = ((TextView) holder.getView(com.miletix.filesgo.R.id.drawer_item_notification));
        long value = AppInfoUtils.getFuncValue();
        // The label is hidden when the first-enter flag is set, the user is premium, or
        // getFuncValue returns anything other than 0 or 38. Only a non-premium user without the
        // flag and with a value of 0 or 38 reaches the else branch.
        if (PreferenceUtils.getBoolean(context, "first_enter_nc_func", false) || PremiumUtil.isPremium(context) || (value != 0 && 38L != value)) {
            if (mNewBtn != null) {
                mNewBtn.setVisibility(View.GONE);
            }
        } else {
            // The label is built once per row view with the kept id, so later binds reach it
            // through getView.
            if (mNewBtn == null) {
                mNewBtn = new TextView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                layoutParams.setMargins(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 5), 0, 0);
                mNewBtn.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1));
                mNewBtn.setId(com.miletix.filesgo.R.id.drawer_item_notification);
                mNewBtn.setBackgroundResource(com.miletix.filesgo.R.drawable.notification_new_fun_bg);
                mNewBtn.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                mNewBtn.setText("new");
                // setTextSize with a bare number uses scaled pixels, so the 7 follows the user's
                // font scale.
                mNewBtn.setTextSize(7);
                ((ViewGroup) holder.itemView).addView(mNewBtn, layoutParams);
            }
        }
    }

    private void bindCpuCooler(BaseViewHolder holder) {
        removeChildrenExcept(holder.itemView, com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.id.drawer_item_cpu_temp);
        holder.setText(com.miletix.filesgo.R.id.tv_func, com.miletix.filesgo.R.string.cpu_cooler);
        ((TextView) holder.getView(com.miletix.filesgo.R.id.tv_func)).setCompoundDrawablesWithIntrinsicBounds(0, com.miletix.filesgo.R.drawable.ic_func_cpu, 0, 0);
        TextView cpuTemp = ((TextView) holder.getView(com.miletix.filesgo.R.id.drawer_item_cpu_temp));
        // The negated comparison also hides the label when the temperature is NaN, since NaN > 0
        // is false.
        if (!(cpuTemperature > 0)) {
            if (cpuTemp != null) {
                cpuTemp.setVisibility(View.GONE);
            }
        } else {
            // The label is added once and then reused; its background and text are set on every
            // bind because the temperature can change between binds.
            if (cpuTemp == null) {
                cpuTemp = new TextView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                layoutParams.setMargins(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 5), 0, 0);
                cpuTemp.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1));
                cpuTemp.setTextColor(Color.parseColor("#cc282837"));
                cpuTemp.setTextSize(7);
                cpuTemp.setId(com.miletix.filesgo.R.id.drawer_item_cpu_temp);
                ((ViewGroup) holder.itemView).addView(cpuTemp, layoutParams);
            }
            // A temperature level of 1 from CpuTempManager selects the overheat background; any
            // other level selects the black variant.
            cpuTemp.setBackgroundResource(
                    1 == CpuTempManager.getTempLevel(context.getApplicationContext(), cpuTemperature) ?
                            com.miletix.filesgo.R.drawable.cpu_overheat_bg : com.miletix.filesgo.R.drawable.cpu_overheat_bg_black
            );
            // Float concatenation always shows a decimal: 45.5 gives "45.5℃" and 45 gives "45.0℃".
            cpuTemp.setText(cpuTemperature + "℃");
        }
    }

    /**
     * Removes each direct child whose id is not in keepViewIds and leaves a view that is not a
     * ViewGroup untouched. If no ids are given, every child is removed.
     */
    private void removeChildrenExcept(View view, int... keepViewIds) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean found = false;
            for (int id : keepViewIds) {
                if (parent.getChildAt(i).getId() == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                parent.removeView(child);
                // Removing a child shifts the next one into index i, so i steps back to avoid
                // skipping it. Example: children [A, B, C] keeping only C: A is removed at 0 and i
                // returns to 0, then B is removed the same way, then C is kept.
                i--;
            }
        }
    }

    /**
     * Maps the view type from getDefItemViewType to a layout resource.
     */
    private int getLayoutRes(int type) {
        switch (type) {
            case 0:
                return com.miletix.filesgo.R.layout.item_func_title;
            case 1:
                return com.miletix.filesgo.R.layout.item_func_layout;
            default:
                return com.miletix.filesgo.R.layout.item_func_text;
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutRes(viewType));
    }

    // items 1, 2 and 3 are section titles
    @Override
    protected int getDefItemViewType(int position) {
        // Example: the list [1, 102, 104] gives types 0, 1 and 1, so the heading inflates
        // item_func_title and both tools inflate item_func_layout.
        int type = getData().get(position);
        int value = 1;
        switch (type) {
            case 1:
            case 2:
            case 3:
                return 0;
            default:
                break;
        }
        return value;
    }

    /**
     * Only stores the value; a row picks it up the next time bindCpuCooler runs for it.
     */
    public void setCpuTemperature(float cpuTemperature){
        this.cpuTemperature=cpuTemperature;
    }
    /**
     * Returns the row's existing red dot if it has one. Otherwise it builds a 6 dp dot with the
     * main_func_red id, using the same centred gravity and margins as the other badges, and adds
     * it to the row so later lookups find it.
     */
    public View getRedDot(ViewGroup viewGroup) {
        if (viewGroup.findViewById(com.miletix.filesgo.R.id.main_func_red) != null) {
            return viewGroup.findViewById(com.miletix.filesgo.R.id.main_func_red);
        }

        View mRedDot = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 6), DensityUtils.dp2px(context, 6), Gravity.CENTER_HORIZONTAL);
        layoutParams.setMargins(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 5), 0, 0);
        mRedDot.setPadding(DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 5), DensityUtils.dp2px(context, 1));
        mRedDot.setId(com.miletix.filesgo.R.id.main_func_red);
        mRedDot.setBackgroundResource(com.miletix.filesgo.R.drawable.red_dot);
        viewGroup.addView(mRedDot, layoutParams);
        return mRedDot;
    }
}
