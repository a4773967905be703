/*
 * List adapter for the show times of an activity film in one cinema. updateData replaces the whole
 * list. getView fills recycled rows through a ViewHolder with start time, computed end time,
 * language/type, hall and price. isEnabled makes rows whose show cannot be sold non-clickable,
 * matching the "停止售票" text shown in place of their price.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.message.business.GetActivityFilmMsg;
import cn.ellator.film.util.CommonUtil;
import cn.ellator.film.util.FormatUtil;

import java.util.ArrayList;

/**
 * description:活动影片在影院期间的场次
 */
public class ActivityFilmSchedulingListAdapter extends BaseAdapter {

	/** 子条目数据集合 */
	private ArrayList<GetActivityFilmMsg.ActivityFilmShow> mFilmCinemaSchedulings = new ArrayList<>(0);

	/**
	 * Kept only to resolve formatted string resources in getView.
	 */
	private Context mContext;

	/** 布局构造器 */
	private LayoutInflater mInflater;

	/**
	 * 构造方法
	 * @param con
	 */
	public ActivityFilmSchedulingListAdapter(Context con) {

		mContext = con;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mFilmCinemaSchedulings.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilmCinemaSchedulings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated and its views are looked up only when there is no recycled view.
		// Recycled rows reuse the holder stored in the tag.
		if (null == convertView) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ellator_movie_schedule_seat_list_item, null);
			holder.film_start_time = (TextView) convertView.findViewById(R.id.film_start_time);
			holder.film_end_time = (TextView) convertView.findViewById(R.id.film_end_time);
			holder.language_and_film_type = (TextView) convertView.findViewById(R.id.language_and_film_type);
			holder.film_hall_number = (TextView) convertView.findViewById(R.id.film_hall_number);
			holder.ticket_price = (TextView) convertView.findViewById(R.id.ticket_price);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		GetActivityFilmMsg.ActivityFilmShow filmShow = (GetActivityFilmMsg.ActivityFilmShow) getItem(position);
		holder.film_start_time.setText(filmShow.getTime());

		// The end time is derived by CommonUtil from the show's start time and duration, then
		// inserted into the scheduling_end_time string.
		holder.film_end_time.setText(mContext.getString(R.string.scheduling_end_time,
			CommonUtil.getScheduleEndTime(filmShow.getTime(), filmShow.getDuration())));

		holder.language_and_film_type.setText(filmShow.getLang() + "/" + filmShow.getShowType());
		holder.film_hall_number.setText(filmShow.getHallName());
		if (filmShow.isCanSell()) {
			holder.ticket_price.setText(mContext.getString(R.string.scheduling_price,
				FormatUtil.formatFloat(filmShow.getPrice())));
		} else {
			holder.ticket_price.setText("停止售票");
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// 重新设置Item可用性
		GetActivityFilmMsg.ActivityFilmShow filmShow = (GetActivityFilmMsg.ActivityFilmShow) getItem(position);
		// getItem reads straight from the list, so a position out of range throws rather than
		// yielding null. This branch only covers a null element stored in the list.
		if (null != filmShow) {
			return filmShow.isCanSell();
		} else {
			return super.isEnabled(position);
		}
	}

	/**
	 * 更新适配器
	 * 
	 * @param newData
	 */
	public void updateData(ArrayList<GetActivityFilmMsg.ActivityFilmShow> newData) {
		// A null list keeps the current rows and skips the notify. An empty list clears every row.
		if (null != newData) {
			mFilmCinemaSchedulings.clear();
			mFilmCinemaSchedulings.addAll(newData);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView	film_start_time;
		TextView	film_end_time;
		TextView	language_and_film_type;
		TextView	film_hall_number;
		TextView	ticket_price;

	}

}
