package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.content.message.business.GetActivityFilmMsg;

import java.util.ArrayList;

/**
 * description:参与活动的影片
 */
public class ActivityFilmListAdapter extends BaseAdapter {

	/** 影片数据集合 */
	private ArrayList<GetActivityFilmMsg.ActivityFilm> mFilms = new ArrayList<GetActivityFilmMsg.ActivityFilm>(0);

	/** 布局构造器 */
	private LayoutInflater mInflater;

	public ActivityFilmListAdapter(Context con) {
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 更新影片数据
	 */
	public void updateData(ArrayList<GetActivityFilmMsg.ActivityFilm> films) {
		mFilms.clear();
		if (films != null) {
			mFilms.addAll(films);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFilms.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilms.get(position);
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
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mFilms.get(position).getcName());
		return convertView;
	}
}
