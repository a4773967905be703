/*
 * Flat list mixing section headers and cinemas. A Cinema item becomes a cinema row; any other item
 * becomes a header showing its String.valueOf text. The two kinds report view types 1 and 0, so a
 * recycled view comes back only for a row of the same layout. Headers are disabled and cannot be
 * clicked.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.Cinema;

import java.util.List;

/**
 * 分段的影院列表: 段名(String)和影院(Cinema)两种行, 段名行不能点.
 */
class CinemaSectionAdapter extends BaseAdapter {
	private final Activity activity;
	private final List items;

	CinemaSectionAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty, so no position is ever asked for.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof Cinema ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return items.get(position) instanceof Cinema;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		if (item instanceof Cinema) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.cl_cinema_item, parent, false);
			bindCinema(view, (Cinema) item);
			return view;
		}
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_section_item, parent, false);
		((TextView) view.findViewById(R.id.section_name)).setText(String.valueOf(item));
		return view;
	}

	/**
	 * Also used by CinemaExpandableAdapter, so both lists fill cinema rows the same way.
	 */
	static void bindCinema(View view, Cinema cinema) {
		((TextView) view.findViewById(R.id.cinema_name)).setText(cinema.cinemaName);
		((TextView) view.findViewById(R.id.cinema_address)).setText(cinema.address);
		((TextView) view.findViewById(R.id.cinema_price)).setText(
				cinema.sellFlag == 1 ? String.format("￥%.0f起", cinema.lowestPrice) : "");
	}
}
