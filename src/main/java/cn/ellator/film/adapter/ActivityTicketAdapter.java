/*
 * Fills ticket rows in cl_activity_ticket_item with the name, the price to two decimals, the
 * validity date and the range. The state reads the buy text only when status is 1. Every other
 * value, including 0 or unknown ones, shows the closed text.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.item.CommonTicket;

import java.util.List;

/**
 * 通票活动的票券: 名称、价格、有效期、适用范围, 不可购买的标明已结束.
 */
public class ActivityTicketAdapter extends RowListAdapter {

	public ActivityTicketAdapter(Activity activity, List tickets) {
		super(activity, tickets, R.layout.cl_activity_ticket_item);
	}

	void bind(View view, Object item) {
		CommonTicket ticket = (CommonTicket) item;
		((TextView) view.findViewById(R.id.ticket_name)).setText(ticket.name);
		((TextView) view.findViewById(R.id.ticket_price)).setText(String.format("￥%.2f", ticket.price));
		((TextView) view.findViewById(R.id.ticket_valid)).setText(ticket.validDate);
		((TextView) view.findViewById(R.id.ticket_range)).setText(ticket.range);
		((TextView) view.findViewById(R.id.ticket_state)).setText(
				ticket.status == 1 ? R.string.cl_ticket_buy : R.string.cl_ticket_closed);
	}
}
