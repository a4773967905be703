/*
 * Fills cinema ticket rows in cl_ticket_item. The name goes in ticket_name, the price to two
 * decimals in ticket_cinema (40 shows as ￥40.00), and the seat range in ticket_time.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.CommonTicket;

import java.util.List;

/**
 * 影院通兑票列表: 票名、价格和有效期.
 */
public class CinemaTicketListAdapter extends RowListAdapter {

	public CinemaTicketListAdapter(Activity activity, List tickets) {
		super(activity, tickets, R.layout.cl_ticket_item);
	}

	void bind(View view, Object item) {
		CommonTicket t = (CommonTicket) item;
		((TextView) view.findViewById(R.id.ticket_name)).setText(t.name);
		((TextView) view.findViewById(R.id.ticket_cinema)).setText(String.format("￥%.2f", t.price));
		((TextView) view.findViewById(R.id.ticket_time)).setText(t.seatRange);
	}
}
