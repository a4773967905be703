/*
 * Shows one day's DateItem screenings in cl_show_item rows. getView takes or inflates the row and
 * delegates to the static bind, which other classes in the package can also call to fill such a
 * row.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.DateItem;

import java.util.List;

/**
 * 一天的场次: 时间、影厅、版本/语言、价格, 不可售的标出.
 */
public class ScheduleAdapter extends BaseAdapter {
	private final Activity activity;
	private final List shows;

	public ScheduleAdapter(Activity activity, List shows) {
		this.activity = activity;
		this.shows = shows;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return shows == null ? 0 : shows.size();
	}

	public Object getItem(int position) {
		return shows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_show_item, parent, false);
		bind(view, (DateItem) shows.get(position));
		return view;
	}

	static void bind(View view, DateItem show) {
		((TextView) view.findViewById(R.id.show_time)).setText(show.showTime);
		((TextView) view.findViewById(R.id.show_hall)).setText(show.hallName);
		((TextView) view.findViewById(R.id.show_type)).setText(show.showType + "/" + show.lang);
		((TextView) view.findViewById(R.id.show_price)).setText(show.canSell
				? String.format("￥%.0f", show.price) : view.getResources().getString(R.string.cl_not_on_sale));
	}
}
