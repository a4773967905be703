/*
 * Full-screen pop-up that lists cinema names parsed from one comma-separated string. The
 * constructor builds the window, splits the string, and initView hands the names to
 * CinemaListAdapter, which renders one text row per name. A tap that lands outside the rows
 * reaches root and closes the window.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ellator.film.R;

import java.util.ArrayList;

public class CinemaListWidget extends PopupWindow {

	private CinemaListAdapter mAdapter;

	public CinemaListWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CinemaListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CinemaListWidget(Context context, String rang) {
		super(context);
		mAdapter = new CinemaListAdapter(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.ellator_movie_cinema_list_info_pop_layout, null,
				false);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ellator_movie_shape_cinema_filter_window_bg));
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.CinemaInfoPopupAnimation);

		// rang must not be null, since split is called on it directly. "A,B,C" gives three rows;
		// split drops trailing empty parts, so "A,B," gives two, while an empty string gives one
		// blank row.
		String [] data = rang.split(",");
		
		initView(root, data);
	}

	private void initView(View root, String[] split) {
		ListView cinemaList = (ListView) root.findViewById(R.id.cinema_list);
		cinemaList.setAdapter(mAdapter);
		// Sized to the number of parts; names keep their split order.
		ArrayList<String> cinemaNameList = new ArrayList<String>(split.length);
		for(String name:split){
			cinemaNameList.add(name);
		}
		mAdapter.updateData(cinemaNameList);
	}

	private class CinemaListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<String> data = new ArrayList<String>();

		public CinemaListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycles rows: a row is inflated only when none is passed in, and the Holder in its
			// tag caches the name view.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.ellator_movie_cinema_list_info_pop_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name.setText(data.get(position));

			return convertView;
		}

		public void updateData(ArrayList<String> data) {
			// Clears and then copies, so the adapter keeps its own list apart from the caller's.
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	private static class Holder {
		public TextView name;
	}
}
