/*
 * Fills cl_ticket_item rows from VoucherDetail entries. Film exchange vouchers show the film name
 * and show time; every other type shows the voucher name and valid date; all show the cinema name.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.VoucherDetail;

import java.util.List;

/**
 * 我的电影票列表: 票名(影片)、影院和放映时间.
 */
public class TicketListAdapter extends RowListAdapter {

	public TicketListAdapter(Activity activity, List tickets) {
		super(activity, tickets, R.layout.cl_ticket_item);
	}

	void bind(View view, Object item) {
		VoucherDetail v = (VoucherDetail) item;
		boolean film = v.voucherType == VoucherDetail.TYPE_FILM_EXCHANGE;
		((TextView) view.findViewById(R.id.ticket_name)).setText(film ? v.filmName : v.voucherName);
		((TextView) view.findViewById(R.id.ticket_cinema)).setText(v.cinemaName);
		((TextView) view.findViewById(R.id.ticket_time)).setText(film ? v.showTime : v.validDate);
	}
}
