package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.VoucherDetail;

import java.util.List;

/**
 * 我的电影票列表: 票名(影片)、影院和放映时间.
 */
public class TicketListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List tickets;

	public TicketListAdapter(Activity activity, List tickets) {
		this.activity = activity;
		this.tickets = tickets;
	}

	public int getCount() {
		return tickets.size();
	}

	public Object getItem(int position) {
		return tickets.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_ticket_item, parent, false);
		VoucherDetail v = (VoucherDetail) tickets.get(position);
		boolean film = v.voucherType == VoucherDetail.TYPE_FILM_EXCHANGE;
		((TextView) view.findViewById(R.id.ticket_name)).setText(film ? v.filmName : v.voucherName);
		((TextView) view.findViewById(R.id.ticket_cinema)).setText(v.cinemaName);
		((TextView) view.findViewById(R.id.ticket_time)).setText(film ? v.showTime : v.validDate);
		return view;
	}
}
