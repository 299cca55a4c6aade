/*
 * Base for home cards. It creates the items list and passes that same list to a CardAdapter, so
 * when a subclass clears or fills items, the adapter's data changes too. setSizeText fills a view
 * from a format string and a human-readable size.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 卡片定义
 * 
 */
public abstract class BaseCardHolder extends BaseViewHolder2 implements View.OnClickListener {

	public Context context;

	private boolean flag = false;

	public BaseCardHolder(Context context, View layout) {
		super(layout);
		items = new ArrayList<ListItem>();
		this.context = context;
		this.adapter = new CardAdapter(context, items, new HolderFactory());

	}

	public List<ListItem> items;
	public CardAdapter adapter;

	@Override
	public void onClick(View v) {

	}

	@Override
	public void bindItem(ListItem item) {
		super.bindItem(item);
	}

	/**
	 * 取数据化的文件大小
	 */
	public void setSizeText(TextView view, ItemDetail.SizeInfo detail, int resId) {
		// A null detail, or a size of zero or less, leaves the view's current text unchanged.
		if (detail != null && detail.size > 0) {
			view.setText(String.format(Locale.US, ResUtil.getString(resId), SizeFormatter.formatSize(detail.size)));
		}
	}

	public interface OnCardClickListener {
		void onItemClick(ListItem data);
	}

}
