/*
 * Base list adapter that keeps its own list of items and shows each one as a single text row in
 * the platform's simple_list_item_1 layout. Subclasses supply only the row text, through name.
 * Callers fill it with updateData, which replaces the contents and refreshes the list.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * description:参与活动的影院或影片，每行显示名称
 */
abstract class ActivityNameListAdapter<T> extends BaseAdapter {

	/** 数据集合 */
	private ArrayList<T> mItems = new ArrayList<T>(0);

	/** 布局构造器 */
	private LayoutInflater mInflater;

	ActivityNameListAdapter(Context con) {
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 更新数据
	 */
	public void updateData(ArrayList<T> items) {
		// Copies the items into its own list, so later changes to the caller's list do not show
		// until the next update; null just empties it.
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id, so ids are not stable across updates.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is passed in; a recycled row just gets new text.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name(mItems.get(position)));
		return convertView;
	}

	/** 行中显示的名称 */
	abstract String name(T item);
}
