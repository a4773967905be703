package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.item.CommonTicket;

import java.util.List;

/**
 * 通票活动的票券: 名称、价格、有效期、适用范围, 不可购买的标明已结束.
 */
public class ActivityTicketAdapter extends BaseAdapter {
	private final Activity activity;
	private final List tickets;

	public ActivityTicketAdapter(Activity activity, List tickets) {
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
				: LayoutInflater.from(activity).inflate(R.layout.cl_activity_ticket_item, parent, false);
		CommonTicket ticket = (CommonTicket) tickets.get(position);
		((TextView) view.findViewById(R.id.ticket_name)).setText(ticket.name);
		((TextView) view.findViewById(R.id.ticket_price)).setText(String.format("￥%.2f", ticket.price));
		((TextView) view.findViewById(R.id.ticket_valid)).setText(ticket.validDate);
		((TextView) view.findViewById(R.id.ticket_range)).setText(ticket.range);
		((TextView) view.findViewById(R.id.ticket_state)).setText(
				ticket.status == 1 ? R.string.cl_ticket_buy : R.string.cl_ticket_closed);
		return view;
	}
}
