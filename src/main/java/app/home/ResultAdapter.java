/*
 * RecyclerView adapter for the antivirus result page. getItemViewType takes the view type from
 * each item's getType(), and onCreateViewHolder maps that type to a layout and holder class.
 * onBindViewHolder then chooses the bind method by the item's class and reaches the item's
 * listener when the user clicks. The list is held by reference, so callers mutate or replace it
 * and then notify the adapter themselves.
 */
package app.home;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetix.av.R;
import com.dranetix.av.lib.bean.AvInfo;

import java.util.List;

/**
 * The antivirus result list; the view type of a row is its item's getType().
 */
public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * setItems only swaps the reference; the RecyclerView redraws only after the caller calls one
     * of the notify methods.
     */
    private List<ResultItem> items;

    public ResultAdapter(Context context, List<ResultItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<ResultItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty page rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types 2 and 4 share the privacy holder on the threat layout, and 3 is the real-time
        // protection card. Any type not listed, including a header's 0, gets the header layout.
        switch (viewType) {
            case 1:
                return new MalwareItemHolder(inflater.inflate(R.layout.av_item_result_malware, parent, false));
            case 2:
            case 4:
                return new PrivacyItemHolder(inflater.inflate(R.layout.av_item_result_malware, parent, false));
            case 3:
                return new PlainHolder(inflater.inflate(R.layout.av_item_result_rtp, parent, false));
            case SectionHeaderItem.TYPE:
                return new PlainHolder(inflater.inflate(R.layout.av_item_result_section, parent, false));
            default:
                return new PlainHolder(inflater.inflate(R.layout.av_item_result_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the item's class while the holder came from the view type, so a
        // class must return the type whose holder it casts to. MalwareItem must return 1, or the
        // cast throws ClassCastException.
        ResultItem item = items.get(position);
        if (item instanceof MalwareItem) {
            bindMalware((MalwareItem) item, (MalwareItemHolder) holder);
        } else if (item instanceof PrivacyItem) {
            bindPrivacy((PrivacyItem) item, (PrivacyItemHolder) holder);
        } else if (item instanceof RtpItem) {
            bindRtp((RtpItem) item, holder.itemView);
        } else if (item instanceof SectionHeaderItem) {
            bindSection((SectionHeaderItem) item, (TextView) holder.itemView);
        } else if (item instanceof HeaderItem) {
            bindHeader((HeaderItem) item, holder.itemView);
        }
    }

    private void bindMalware(final MalwareItem item, final MalwareItemHolder holder) {
        AvInfo info = item.info;
        // An entry without info binds nothing.
        if (info == null) {
            return;
        }
        holder.nameView.setText(info.name);
        holder.virusView.setText(info.virusName);
        // getApplicationIcon throws NameNotFoundException when the package is no longer installed,
        // for example after it was removed since the scan, and the default app icon is used
        // instead. Non-app entries get a generic save icon.
        try {
            holder.iconView.setImageDrawable(info.isApp()
                    ? context.getPackageManager().getApplicationIcon(info.packageName)
                    : context.getResources().getDrawable(android.R.drawable.ic_menu_save));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        holder.resolveButton.setText(info.isApp() ? R.string.av_uninstall : R.string.av_delete);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    // The position is read at click time, not bind time, so it follows moves and
                    // removals since binding. It can be RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    item.listener.onItemClick(holder.getAdapterPosition(), item, holder);
                }
            }
        });
        holder.resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onResolveClick(holder.getAdapterPosition(), item, holder);
                }
            }
        });
    }

    private void bindPrivacy(final PrivacyItem item, final PrivacyItemHolder holder) {
        // A null data shows as the text "null".
        holder.nameView.setText(String.valueOf(item.data));
        // The listener is read when the click happens, so assigning item.listener after binding
        // still takes effect.
        holder.resolveButton.setText(R.string.av_remove);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onItemClick(holder.getAdapterPosition(), item, holder);
                }
            }
        });
        holder.resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onResolveClick(holder.getAdapterPosition(), item, holder);
                }
            }
        });
    }

    private void bindRtp(final RtpItem item, View view) {
        view.findViewById(R.id.av_rtp_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onEnable(item);
                }
            }
        });
        view.findViewById(R.id.av_rtp_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.listener != null) {
                    item.listener.onMoreClick(item, v);
                }
            }
        });
    }

    private void bindSection(SectionHeaderItem item, TextView view) {
        // Without a count provider the section shows 0.
        int count = item.countProvider != null ? item.countProvider.getCount(item.section) : 0;
        // Section 2 maps to the ignored title and 3 to the real-time protection title; any other
        // section, such as 1, uses the danger title. For example, section 1 with a count of 4
        // formats av_section_danger with 4.
        int format = item.section == 2 ? R.string.av_section_ignored
                : item.section == 3 ? R.string.av_section_rtp : R.string.av_section_danger;
        view.setText(context.getString(format, count));
    }

    private void bindHeader(final HeaderItem item, View view) {
        ((TextView) view.findViewById(R.id.av_header_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.av_header_summary)).setText(item.summary);
        View fullScan = view.findViewById(R.id.av_header_full_scan);
        // The full scan is offered unless this page shows a full scan already.
        boolean offer = item.listener != null && !"full_scan".equals(item.listener.getFrom());
        // Without a listener the button is hidden as well, since there is no one to report the
        // click to.
        fullScan.setVisibility(offer ? View.VISIBLE : View.GONE);
        fullScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.listener.onFullScanClick();
            }
        });
    }

    /**
     * Holder for rows whose views are looked up at bind time, so it keeps no view fields.
     */
    static class PlainHolder extends RecyclerView.ViewHolder {
        PlainHolder(View itemView) {
            super(itemView);
        }
    }
}
