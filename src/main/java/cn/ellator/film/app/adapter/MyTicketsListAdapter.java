/*
 * Binds a list of Voucher records to rows of the my-tickets layout, one row per voucher in list
 * order. setData replaces the adapter's own copy of the list and the isUse flag, then triggers a
 * redraw. getView then picks the icon and the second and third text lines from the voucher's type
 * code. Types 52 to 55 share one count rule and one validity-date rule and differ only in the
 * icon. Row views are recycled through a ViewHolder stored in each view's tag.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.Voucher;
import cn.ellator.film.util.FormatUtil;

import java.util.ArrayList;

public class MyTicketsListAdapter extends BaseAdapter{

	private Context		mContext;
	/**
	 * Chooses which count the second line shows for status-2 vouchers of types 52 to 55; it is set
	 * only through setData.
	 */
	private boolean isUse;
	private LayoutInflater	mInflater;
	/**
	 * The adapter owns this list and setData refills it, so adding to or removing from the
	 * caller's list afterwards does not change what is shown.
	 */
	private ArrayList<Voucher>   mList = new ArrayList<Voucher>();


	public MyTicketsListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated against
		// parent without attaching, and its child views are looked up once and kept in the holder
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ellator_movie_my_tickets_item,
					parent, false);
			holder.ticket_name = (TextView) convertView
					.findViewById(R.id.ticket_name);
			holder.ticket_tv_2_line = (TextView) convertView
					.findViewById(R.id.ticket_tv_2_line);
			holder.ticket_tv_3_line = (TextView) convertView
					.findViewById(R.id.ticket_tv_3_line);
			holder.ticket_type = (ImageView) convertView
					.findViewById(R.id.ticket_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Voucher item = mList.get(position);
		// Every type starts with the voucher name; type 51 below replaces it with the film name.
		holder.ticket_name.setText(item.getVoucherName());
		if(item.getVoucherType() == 51){
			holder.ticket_name.setText(item.getFilmName());
			holder.ticket_type.setImageResource(R.drawable.ellator_movie_icon_seat_tickets);
			holder.ticket_tv_2_line.setText(mContext.getString(R.string.seat_tikcet_cinema_and_hall_info, item.getCinemaName(),item.getHallName()));
			// The show time is split on spaces and the first two pieces fill the validity string,
			// so it must contain at least one space or date[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] date = item.getShowTime().split(" ");
			holder.ticket_tv_3_line.setText(mContext.getString(R.string.seat_ticket_valid_time, date[0],date[1]));
		}else if(item.getVoucherType() == 52){
			holder.ticket_type.setImageResource(R.drawable.ellator_movie_icon_automatic_tickets);
			// Count rule shared by types 52 to 55: with status 2 and isUse set the line shows num
			// minus leftNum, with status 2 alone it shows leftNum, and with any other status it
			// shows num; for num 10 and leftNum 3 that gives 7, 3 and 10.
			if(item.getStatus()==2){
				if (isUse) {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()-item.getLeftNum()));
				}else {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getLeftNum()));
				}
			}else{
				holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()));
			}
			
			// The valid date holds a start and an end joined by a hyphen, each read as
			// yyMMddHHmmss and reformatted to yyyy-MM-dd; anything after a second hyphen is
			// ignored, and a value with no hyphen makes validDate[1] throw.
			String[] validDate = item.getValidDate().split("-");
			 String start = FormatUtil.formatTime(validDate[0], "yyMMddHHmmss", "yyyy-MM-dd");
			 String end = FormatUtil.formatTime(validDate[1], "yyMMddHHmmss", "yyyy-MM-dd");
			holder.ticket_tv_3_line.setText(mContext.getString(R.string.auto_ticket_valid_time, start,end));
		}
		else if(item.getVoucherType() == 53){
			holder.ticket_type.setImageResource(R.drawable.ellator_movie_icon_chu);
			if(item.getStatus()==2){
				if (isUse) {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()-item.getLeftNum()));
				}else {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getLeftNum()));
				}
			}else{
				holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()));
			}
			String[] validDate = item.getValidDate().split("-");
			 String start = FormatUtil.formatTime(validDate[0], "yyMMddHHmmss", "yyyy-MM-dd");
			 String end = FormatUtil.formatTime(validDate[1], "yyMMddHHmmss", "yyyy-MM-dd");
			holder.ticket_tv_3_line.setText(mContext.getString(R.string.auto_ticket_valid_time, start,end));
		}

		else if(item.getVoucherType() == 54){
			holder.ticket_type.setImageResource(R.drawable.ellator_movie_icon_dianka);
			if(item.getStatus()==2){
				if (isUse) {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()-item.getLeftNum()));
				}else {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getLeftNum()));
				}
			}else{
				holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()));
			}
			String[] validDate = item.getValidDate().split("-");
			 String start = FormatUtil.formatTime(validDate[0], "yyMMddHHmmss", "yyyy-MM-dd");
			 String end = FormatUtil.formatTime(validDate[1], "yyMMddHHmmss", "yyyy-MM-dd");
			holder.ticket_tv_3_line.setText(mContext.getString(R.string.auto_ticket_valid_time, start,end));
		}

		else if(item.getVoucherType() == 55){
			holder.ticket_type.setImageResource(R.drawable.ellator_movie_icon_mai);
			if(item.getStatus()==2){
				if (isUse) {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()-item.getLeftNum()));
				}else {
					holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getLeftNum()));
				}
			}else{
				holder.ticket_tv_2_line.setText(mContext.getString(R.string.auto_ticket_sum, item.getNum()));
			}
			String[] validDate = item.getValidDate().split("-");
			 String start = FormatUtil.formatTime(validDate[0], "yyMMddHHmmss", "yyyy-MM-dd");
			 String end = FormatUtil.formatTime(validDate[1], "yyMMddHHmmss", "yyyy-MM-dd");
			holder.ticket_tv_3_line.setText(mContext.getString(R.string.auto_ticket_valid_time, start,end));
		}

		return convertView;
	}

	/**
	 * Caches the four child views of a row so getView skips findViewById when a view is reused.
	 */
	private static class ViewHolder {

		TextView ticket_name;
		TextView ticket_tv_2_line;
		TextView ticket_tv_3_line;
		ImageView ticket_type;
	}


	/**
	 * Replaces the shown vouchers and the isUse flag in one step and redraws; a null list leaves
	 * the adapter empty rather than keeping the old rows.
	 */
	public void setData(ArrayList<Voucher> list,boolean isUse) {

		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		this.isUse = isUse;
		notifyDataSetChanged();
	}

}
