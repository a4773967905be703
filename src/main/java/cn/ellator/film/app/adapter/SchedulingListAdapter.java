/*
 * Shows screening records as rows with start time, end time, language and show type, hall and
 * price, and tracks one highlighted row. updateData replaces the rows and setSelected moves the
 * highlight; both call notifyDataSetChanged so that getView rebinds the visible rows. Rows whose
 * item reports getIsCanSell false are drawn gray with a fixed stop-selling label and, through
 * isEnabled, cannot be clicked.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.util.CommonUtil;
import cn.ellator.film.util.FormatUtil;

import java.util.ArrayList;

public class SchedulingListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Position of the highlighted row; the starting value -1 matches no position, so nothing is
	 * highlighted until setSelected is called.
	 */
	private int selection = -1;
	private ArrayList<FilmCinemaScheduling> mFilmCinemaSchedulings = new ArrayList<FilmCinemaScheduling>(0);
	
	public SchedulingListAdapter(Context con) {
		mContext = con;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with no parent, so layout params declared on the item's root element are
			// not applied.
			convertView = mInflater.inflate(R.layout.ellator_movie_schedule_seat_list_item, null);
			holder.board = (RelativeLayout)convertView.findViewById(R.id.board);
			holder.film_start_time = (TextView)convertView.findViewById(R.id.film_start_time);
			holder.film_end_time = (TextView)convertView.findViewById(R.id.film_end_time);
			holder.language_and_film_type = (TextView)convertView.findViewById(R.id.language_and_film_type);
			holder.film_hall_number = (TextView)convertView.findViewById(R.id.film_hall_number);
			holder.ticket_price = (TextView)convertView.findViewById(R.id.ticket_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		FilmCinemaScheduling item = (FilmCinemaScheduling) getItem(position);
		holder.film_start_time.setText(item.getTime());
		// The end time is derived from the start time and duration by
		// CommonUtil.getScheduleEndTime and wrapped in the scheduling_end_time string.
		holder.film_end_time.setText(mContext.getString(R.string.scheduling_end_time, CommonUtil.getScheduleEndTime(item.getTime(), item.getDuration())));
		holder.language_and_film_type.setText(new StringBuilder().append(item.getLang()).append("/").append(item.getShowType()).toString());
		holder.film_hall_number.setText(item.getHallName());
		// Both branches set the text colors because a reused row may still carry the other
		// branch's colors; film_end_time is not recolored in either branch.
		if(item.getIsCanSell()){
			holder.ticket_price.setText(mContext.getString(R.string.scheduling_price, FormatUtil.formatFloat(item.getPrice())));
			holder.film_start_time.setTextColor(Color.parseColor("#FF515151"));
			holder.language_and_film_type.setTextColor(Color.parseColor("#FF515151"));
			holder.film_hall_number.setTextColor(Color.parseColor("#FF515151"));
			holder.ticket_price.setTextColor(Color.parseColor("#ed1b24"));
		}else{
			holder.ticket_price.setText("停止售票");
			setTextGrayColor(holder,Color.parseColor("#FFB2B1AF"));
		}
		
		// The highlight is set or cleared on each bind so that a recycled row does not keep
		// another position's selection.
		if(position == selection){
				//改变样式  
				holder.board.setSelected(true);
		}else{
			holder.board.setSelected(false);
		}
		return convertView;
	}
	private class ViewHolder{
		RelativeLayout board;
		TextView film_start_time;
		TextView film_end_time;
		TextView language_and_film_type;
		TextView film_hall_number;
		TextView ticket_price;
	}
	
	private void setTextGrayColor(ViewHolder holder, int textColor){
		holder.film_start_time.setTextColor(textColor);
		holder.language_and_film_type.setTextColor(textColor);
		holder.film_hall_number.setTextColor(textColor);
		holder.ticket_price.setTextColor(textColor);
	}
	

	@Override
	public boolean isEnabled(int position) {
		FilmCinemaScheduling item = (FilmCinemaScheduling) getItem(position);
		return item != null ? item.getIsCanSell() : super.isEnabled(position);
	}
	
	/**
	 * A value above the row count is reset to 0, while a value equal to the count or a negative
	 * value is stored as is and highlights nothing; with 5 rows, 7 becomes 0 and 5 stays 5.
	 */
	public void setSelected(int selection) {
		if (selection > mFilmCinemaSchedulings.size()) {
			this.selection = 0;
		}else{
			this.selection = selection;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A null list is ignored and the current rows stay; otherwise the list is copied in and the
	 * view refreshed.
	 */
	public void updateData(ArrayList<FilmCinemaScheduling> newData) {
		if (newData != null) {
			mFilmCinemaSchedulings.clear();
			mFilmCinemaSchedulings.addAll(newData);
			notifyDataSetChanged();
		}
	}
	
}
