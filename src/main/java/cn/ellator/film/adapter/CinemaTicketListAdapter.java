package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.CommonTicket;

import java.util.List;

/**
 * 影院通兑票列表: 票名、价格和有效期.
 */
public class CinemaTicketListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List tickets;

	public CinemaTicketListAdapter(Activity activity, List tickets) {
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
		CommonTicket t = (CommonTicket) tickets.get(position);
		((TextView) view.findViewById(R.id.ticket_name)).setText(t.name);
		((TextView) view.findViewById(R.id.ticket_cinema)).setText(String.format("￥%.2f", t.price));
		((TextView) view.findViewById(R.id.ticket_time)).setText(t.seatRange);
		return view;
	}
}
