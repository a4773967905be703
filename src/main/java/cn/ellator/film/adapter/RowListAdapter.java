/*
 * Base for one-row-per-item lists. getView reuses the recycled row or inflates layoutId, then
 * calls the subclass's bind to write the item into it.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一项一行的列表: 行由 layoutId 展开, 子类在 bind 里把一项填进行里.
 */
abstract class RowListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List items;
	private final int layoutId;

	RowListAdapter(Activity activity, List items, int layoutId) {
		this.activity = activity;
		this.items = items;
		this.layoutId = layoutId;
	}

	public int getCount() {
		// items must not be null; there is no null check here.
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false keeps the XML layout params without adding the row to
		// the parent, which the ListView does itself.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(layoutId, parent, false);
		bind(view, items.get(position));
		return view;
	}

	abstract void bind(View view, Object item);
}
