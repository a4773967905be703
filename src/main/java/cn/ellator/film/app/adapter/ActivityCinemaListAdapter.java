package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.content.message.business.GetActivityCinemaMsg;

import java.util.ArrayList;

/**
 * description:参与活动的影院
 */
public class ActivityCinemaListAdapter extends BaseAdapter {

	/** 影院数据集合 */
	private ArrayList<GetActivityCinemaMsg.ActivityCinema> mCinemas = new ArrayList<GetActivityCinemaMsg.ActivityCinema>(0);

	/** 布局构造器 */
	private LayoutInflater mInflater;

	public ActivityCinemaListAdapter(Context con) {
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 更新影院数据
	 */
	public void updateData(ArrayList<GetActivityCinemaMsg.ActivityCinema> cinemas) {
		mCinemas.clear();
		if (cinemas != null) {
			mCinemas.addAll(cinemas);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCinemas.size();
	}

	@Override
	public Object getItem(int position) {
		return mCinemas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mCinemas.get(position).getCinemaName());
		return convertView;
	}
}
